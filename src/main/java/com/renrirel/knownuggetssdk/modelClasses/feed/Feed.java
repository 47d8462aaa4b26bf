/*
 * Bundles a nugget with its author and the reader's per-item state: read, bookmark and like flags,
 * a consumed value kept as a long, a classification type and several timestamps. Objects are built
 * with one of the two argument constructors, or with the empty one plus setters. No field is
 * checked or derived, so each value is exactly what the caller last passed. Feed does not override
 * equals or hashCode, so two Feed objects compare by reference even when they wrap the same
 * nugget.
 */
package com.renrirel.knownuggetssdk.modelClasses.feed;

import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;

public class Feed {
    /**
     * Fields left unset stay at Java defaults: null for the nugget, author and classification
     * type, false for the flags, and 0 for the longs.
     */
    private Nugget nugget;
    private User author;
    private boolean isRead;
    private boolean isBookmarked;
    private boolean isLiked;
    /**
     * Despite its boolean-style name this is a long, read and written through getIsConsumed and
     * setIsConsumed rather than an is-getter.
     */
    private long isConsumed;
    private String classificationType;
    private long createdAt;
    private long refreshedAt;
    private long feedAgreedAt;
    private boolean showBubble;
    private long consumedAt;
    private long pinnedAt;

    public long getPinnedAt() {
        return pinnedAt;
    }

    public void setPinnedAt(long pinnedAt) {
        this.pinnedAt = pinnedAt;
    }



    public Feed() {
    }

    /**
     * Sets the eight core fields; refreshedAt, feedAgreedAt, showBubble, consumedAt and pinnedAt
     * keep their defaults, so refreshedAt reads 0 until setRefreshedAt runs.
     */
    public Feed(Nugget nugget, User author, boolean isRead, boolean isBookmarked, boolean isLiked, long isConsumed, String classificationType, long createdAt) {
        this.nugget = nugget;
        this.author = author;
        this.isRead = isRead;
        this.isBookmarked = isBookmarked;
        this.isLiked = isLiked;
        this.isConsumed = isConsumed;
        this.classificationType = classificationType;
        this.createdAt = createdAt;


    }

    /**
     * Same as the eight-argument form but also stores refreshedAt; the other four extra fields
     * still stay at their defaults.
     */
    public Feed(Nugget nugget, User author, boolean isRead, boolean isBookmarked, boolean isLiked, long isConsumed, String classificationType, long createdAt, long refreshedAt) {
        this.nugget = nugget;
        this.author = author;
        this.isRead = isRead;
        this.isBookmarked = isBookmarked;
        this.isLiked = isLiked;
        this.isConsumed = isConsumed;
        this.classificationType = classificationType;
        this.createdAt = createdAt;
        this.refreshedAt = refreshedAt;


    }

    public long getConsumedAt() {
        return consumedAt;
    }

    public void setConsumedAt(long consumedAt) {
        this.consumedAt = consumedAt;
    }

    public User getAuthor() {
        return author;
    }

    public String getClassificationType() {
        return classificationType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getFeedAgreedAt() {
        return feedAgreedAt;
    }

    public long getIsConsumed() {
        return isConsumed;
    }

    public Nugget getNugget() {
        return nugget;
    }

    public long getRefreshedAt() {
        return refreshedAt;
    }

    public boolean isBookmarked() {
        return isBookmarked;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isShowBubble() {
        return showBubble;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public void setClassificationType(String classificationType) {
        this.classificationType = classificationType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setFeedAgreedAt(long feedAgreedAt) {
        this.feedAgreedAt = feedAgreedAt;
    }

    public void setIsConsumed(long consumed) {
        isConsumed = consumed;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setRefreshedAt(long refreshedAt) {
        this.refreshedAt = refreshedAt;
    }

    public void setShowBubble(boolean showBubble) {
        this.showBubble = showBubble;
    }
}
