package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A video attachment of a nugget's payload. */
public class VideoItem implements Serializable {

    private String url;

    public VideoItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
