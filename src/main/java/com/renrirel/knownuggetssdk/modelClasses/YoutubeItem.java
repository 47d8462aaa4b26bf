package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A YouTube video of a nugget's payload, by its video id. */
public class YoutubeItem implements Serializable {

    private String id;

    public YoutubeItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
