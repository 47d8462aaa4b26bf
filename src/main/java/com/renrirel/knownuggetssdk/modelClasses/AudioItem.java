package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** An audio attachment of a nugget's payload. */
public class AudioItem implements Serializable {

    private String url;

    public AudioItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
