/*
 * A row model for a feed list that pairs a Nugget with its author User, along with the reader's
 * read, bookmark, like and consumption state and the createdAt and pinnedAt times. The no-arg
 * constructor creates non-null empty nugget and author objects. The other constructor takes both
 * from the caller and leaves createdAt and pinnedAt at 0 and classificationType null.
 */
package com.renrirel.knownuggetssdk.modelClasses;

public class FeedListItem {

    public String classificationType;
    public Nugget nugget;
    public User author;
    public long createdAt, pinnedAt;
    /**
     * Stored and exposed as a long, not a boolean; it is 0 unless a constructor argument or
     * setIsConsumed sets it.
     */
    public long isConsumed;
    public boolean isRead, isBookmarked, isLiked;

    public FeedListItem() {
        this.nugget = new Nugget();
        this.author = new User();
        this.createdAt = 0L;
        this.pinnedAt = 0L;
    }


    public FeedListItem(Nugget nugget, User author, boolean isRead, boolean isBookmarked, boolean isLiked, long isConsumed) {
        this.nugget = nugget;
        this.author = author;
        this.isRead = isRead;
        this.isBookmarked = isBookmarked;
        this.isLiked = isLiked;
        this.isConsumed = isConsumed;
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

    public long getIsConsumed() {
        return isConsumed;
    }

    public Nugget getNugget() {
        return nugget;
    }

    public long getPinnedAt() {
        return pinnedAt;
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

    public void setAuthor(User author) {
        this.author = author;
    }

    /**
     * The boolean setters can assign the field without "this." because each parameter name differs
     * from the field name.
     */
    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public void setClassificationType(String classificationType) {
        this.classificationType = classificationType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsConsumed(long isConsumed) {
        this.isConsumed = isConsumed;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setNugget(Nugget nugget) {
        this.nugget = nugget;
    }

    public void setPinnedAt(long pinnedAt) {
        this.pinnedAt = pinnedAt;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
