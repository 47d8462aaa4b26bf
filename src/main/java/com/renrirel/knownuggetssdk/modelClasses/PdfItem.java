package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A PDF attached to a nugget. */
public class PdfItem implements Serializable {

    private String url;

    public PdfItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
