/*
 * Extends Nugget with the state one feed entry carries: a key, an author string, a classification
 * type, bookmark and like flags, several timestamps, an attempt count and a map of overrides.
 * equals and hashCode look at key only, so collections treat two items with the same key as one
 * entry, whatever their Nugget fields or feed state. All fields start with non-null values, and
 * setters store what they are given without checks.
 */
package com.renrirel.knownuggetssdk.modelClasses.feed;

import com.renrirel.knownuggetssdk.modelClasses.Nugget;

import java.util.HashMap;

public class FeedItemModel extends Nugget {

    private String key = "";
    private String author = "";
    private String classificationType = "";
    private long createdAt = 0;
    private long receivedAt = 0;
    private long consumedAt = 0;
    private long pinnedAt = 0;
    private boolean bookmarked = false;
    private boolean liked = false;
    private long agreedAt = 0;
    private long refreshedAt = 0;
    private long attempted = 0;
    /**
     * getOverrides returns this same map object, so callers that put entries into it change this
     * item directly; setOverrides replaces the map wholesale and can leave it null.
     */
    private HashMap<String, Object> overrides = new HashMap<>();


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The getClass check means a FeedItemModel never equals a plain Nugget or a subclass
        // instance, even when the keys match.
        if (o == null || getClass() != o.getClass()) return false;

        FeedItemModel itemModel = (FeedItemModel) o;

        // an item without a key never equals another instance
        if (key == null || !key.equals(itemModel.key))
            return false;

        return true;
    }

    public long getAgreedAt() {
        return agreedAt;
    }

    public long getAttempted() {
        return attempted;
    }

    public String getAuthor() {
        return author;
    }

    public String getClassificationType() {
        return classificationType;
    }

    public long getConsumedAt() {
        return consumedAt;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    public String getKey() {
        return key;
    }

    public HashMap<String, Object> getOverrides() {
        return overrides;
    }

    public long getPinnedAt() {
        return pinnedAt;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }

    /**
     * The hash is computed from key alone, matching equals.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setAgreedAt(long agreedAt) {
        this.agreedAt = agreedAt;
    }

    public void setAttempted(long attempted) {
        this.attempted = attempted;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setClassificationType(String classficationType) {
        this.classificationType = classficationType;
    }

    public void setConsumedAt(long consumedAt) {
        this.consumedAt = consumedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setOverrides(HashMap<String, Object> overrides) {
        this.overrides = overrides;
    }

    public void setPinnedAt(long pinnedAt) {
        this.pinnedAt = pinnedAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public void setRefreshedAt(long refreshedAt) {
        this.refreshedAt = refreshedAt;
    }

}
