package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A tag that can be put on a nugget. */
public class Tag implements Serializable {

    private String text;

    public Tag() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
