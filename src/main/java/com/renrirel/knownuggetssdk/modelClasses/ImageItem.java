/*
 * A serializable image attachment record with a storage bucket, content type, filename, size, url,
 * creation time, hotspots and an audio URL. getUrl passes url through MediaUrlHelper on each call
 * and writes the result back to the field. As a result, equals and hashCode compare the rewritten
 * url only after getUrl has run.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import com.renrirel.knownuggetssdk.utils.MediaUrlHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageItem implements Serializable {

    public String bucket;
    public String contentType;
    public String filename;
    public double size;
    public String url;
    public long createdAt;
    /**
     * Neither constructor sets hotspots, so it stays null until it is assigned directly; equals
     * does not compare it.
     */
    public ArrayList<Object> hotspots;
    public String audioUrl;

    public ImageItem() {
        this.bucket = "";
        this.contentType = "";
        this.filename = "";
        this.size = 0.0;
        this.url = "";
        this.audioUrl = "";
    }

    /**
     * createdAt is stored but left out of equals and hashCode. contentType and url must be
     * non-null, because those two methods dereference them without a null check.
     */
    public ImageItem(String bucket, String contentType, String filename, double size, String url, long createdAt) {

        this.audioUrl = "";
        this.bucket = bucket;
        this.contentType = contentType;
        this.filename = filename;
        this.size = size;
        this.url = url;
        this.createdAt = createdAt;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getUrl() {

        // Reassigns the field as well as returning it, so reading the url also changes the stored
        // value.
        url = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so an instance of a subclass can equal an ImageItem.
        if (!(o instanceof ImageItem)) return false;

        ImageItem imageItem = (ImageItem) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which ==
        // does not.
        if (Double.compare(imageItem.size, size) != 0) return false;
        if (bucket != null ? !bucket.equals(imageItem.bucket) : imageItem.bucket != null)
            return false;
        if (!contentType.equals(imageItem.contentType)) return false;
        if (filename != null ? !filename.equals(imageItem.filename) : imageItem.filename != null)
            return false;
        return url.equals(imageItem.url);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = bucket != null ? bucket.hashCode() : 0;
        result = 31 * result + contentType.hashCode();
        result = 31 * result + (filename != null ? filename.hashCode() : 0);
        // Hashes the double through its 64-bit pattern, then folds the high half into the low half
        // the same way a long is hashed.
        temp = Double.doubleToLongBits(size);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + url.hashCode();
        return result;
    }
}
