/*
 * Serializable descriptor of one PDF: where to fetch it, what to call it, its size and whether the
 * user has opened it, each held in its own field.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A PDF attached to a nugget. */
public class PdfItem implements Serializable {

    private String url;
    private String name;
    /**
     * Stays 0 until setSize runs.
     */
    private long size;
    /** Set once the user has opened this PDF. */
    private boolean launched;

    public PdfItem() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }
}
