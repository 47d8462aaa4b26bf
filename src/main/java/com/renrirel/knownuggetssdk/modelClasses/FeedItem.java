/*
 * A feed entry that extends Nugget with per-reader state: received, consumed and pinned times,
 * bookmark and like flags, a received flag and a language string. Both constructors set key, lang,
 * pinnedAt and isReceived to empty or zero values. Only the full constructor fills
 * classificationType, which otherwise stays null, and that is why equals and hashCode guard every
 * string against null. equals and hashCode define identity over a fixed subset of the fields, so
 * an item used as a set member or map key must not have those fields changed while it is stored.
 */
package com.renrirel.knownuggetssdk.modelClasses;

public class FeedItem extends Nugget {
    public String author;
    public long createdAt;
    public long receivedAt;
    public long consumedAt;
    public long pinnedAt;
    public boolean bookmarked;
    public boolean liked;
    public String classificationType;
    public String key;
    private boolean isReceived;
    private String lang;

    public FeedItem() {
        this.author = "";
        this.createdAt = 0L;
        this.receivedAt = 0L;
        this.consumedAt = 0L;
        this.pinnedAt = 0L;
        this.bookmarked = false;
        this.liked = false;
        this.key = "";
        this.isReceived = false;
        this.lang = "";

    }

    /**
     * Takes seven values; pinnedAt, key, isReceived and lang are not parameters and start at 0,
     * "", false and "".
     */
    public FeedItem(String author, String classificationType, long createdAt, long receivedAt, long consumedAt, boolean bookmarked, boolean liked) {
        this.key = "";
        this.pinnedAt = 0L;
        this.isReceived = false;
        this.lang = "";
        this.author = author;
        this.classificationType = classificationType;
        this.createdAt = createdAt;
        this.receivedAt = receivedAt;
        this.consumedAt = consumedAt;
        this.bookmarked = bookmarked;
        this.liked = liked;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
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

    @Override
    public String getKey() {
        return key;
    }

    public long getPinnedAt() {
        return pinnedAt;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    @Override
    public void setClassificationType(String classificationType) {
        this.classificationType = classificationType;
    }

    public void setConsumedAt(long consumedAt) {
        this.consumedAt = consumedAt;
    }

    @Override
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPinnedAt(long pinnedAt) {
        this.pinnedAt = pinnedAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a FeedItem equals only an object of exactly the
        // same runtime class; a plain Nugget or a subclass instance never matches.
        if (o == null || getClass() != o.getClass()) return false;

        FeedItem feedItem = (FeedItem) o;

        // Compares createdAt, receivedAt, consumedAt, the two flags, key, lang, author and
        // classificationType. pinnedAt, isReceived and any state kept in Nugget are ignored, so
        // items that differ only there are equal.
        if (createdAt != feedItem.createdAt) return false;
        if (receivedAt != feedItem.receivedAt) return false;
        if (consumedAt != feedItem.consumedAt) return false;
        if (bookmarked != feedItem.bookmarked) return false;
        if (liked != feedItem.liked) return false;
        // Null-safe string comparison: two null keys match, while a null key and a non-null key do
        // not.
        if (key != null ? !key.equals(feedItem.key) : feedItem.key != null) return false;
        if (lang != null ? !lang.equals(feedItem.lang) : feedItem.lang != null) return false;
        if (author != null ? !author.equals(feedItem.author) : feedItem.author != null)
            return false;
        return classificationType != null ? classificationType.equals(feedItem.classificationType) : feedItem.classificationType == null;

    }

    @Override
    public int hashCode() {
        // Hashes the compared fields except lang. Equal objects still get equal hashes, because
        // leaving a field out of the hash never separates objects that equals joins.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (classificationType != null ? classificationType.hashCode() : 0);
        // Folds the high 32 bits of each long into the low 32 before the int cast. For createdAt =
        // 2^32 + 1 the shift gives 1, the XOR gives 2^32, and the cast yields 0.
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (receivedAt ^ (receivedAt >>> 32));
        result = 31 * result + (int) (consumedAt ^ (consumedAt >>> 32));
        result = 31 * result + (bookmarked ? 1 : 0);
        result = 31 * result + (liked ? 1 : 0);
        return result;
    }

    //Getter
    public boolean getIsReceived() {
        return isReceived;
    }

    //Setter
    public void setIsReceived(boolean receivedStatus) {
        this.isReceived = receivedStatus;
    }

    //Getter
    public String getLang() {
        return lang;
    }

    //Setter
    public void setLang(String itemLang) {
        this.lang = itemLang;
    }
}
