/*
 * Models one nugget: authorship, counts, scheduling times, visibility flags, thumbnails, language
 * and course maps, incident details, and a nested Payload and NuggetPreferences. It is a plain
 * bean: the no-argument constructor keeps every declared default, setters store values as given,
 * and getters return the stored objects themselves, so a caller that changes a returned list or
 * map changes this nugget. equals and hashCode cover one shared set of eighteen fields; the rest,
 * including key, play no part in identity. getMiniThumbnail is the only getter that derives its
 * result instead of returning a field.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Nugget implements Serializable {
    /**
     * Unlike most string fields here, this one, status, authorName, progress and the three
     * incident fields have no initializer and start as null, so readers on a fresh instance must
     * handle null.
     */
    private String classificationType;
    private boolean isInSentTab;
    private String severityColor = "";
    private String severity = "";
    private String status;
    private long validTill = 0L;
    private boolean isConsumedInFeed;
    /**
     * The four feed timestamps have no initializer, so Java sets them to 0 on construction.
     */
    private long feedAgreedAt;
    private long feedRefreshedAt;
    private long feedConsumedAt;
    private long feedCreatedAt;
    private boolean shouldAgree;
    private boolean isMuted;
    private String authorName;
    private String key = "";
    private String author = "";
    private long createdAt = 0;
    private int bookmarkCount = 0;
    private int savedOfflineCount = 0;
    /**
     * Comments and likes are held as doubles; equals compares them with Double.compare and
     * hashCode folds their raw bits, so both judge them by exact bit value.
     */
    private double comments = 0;
    private boolean isReply = false;
    private double likes = 0;
    private long deadline = 0;
    private long totalCount = 0;
    private long plannedStartDate = 0;
    private String name = "";
    private String notes = "";
    private String organization = "";
    private long sharedAt = 0L;
    private boolean playVideoInFullScreen;
    /**
     * private is a reserved word in Java, so the field carries an underscore; isPrivate,
     * setPrivate and the constructor's isPrivate argument reach it.
     */
    private boolean _private = false;
    /**
     * Defaults to true, the only boolean in this class that starts set.
     */
    private boolean published = true;
    private String type = "";
    private String defaultLanguage = "";
    private String userSelectedLang = "";
    private String subType = "";
    private String thumbnail = "";
    private String miniThumbnail = "";
    private String placeholder = "";
    /**
     * Tags, payload, pdfAttachment and sections start as null, while hotwords, courses, languages
     * and pattern start as empty collections; the getters pass either state through unchanged.
     */
    private List<String> tags;
    private Payload payload;
    /**
     * Starts as a NuggetPreferences with allowComments false rather than null.
     */
    private NuggetPreferences preferences = new NuggetPreferences();
    private List<String> hotwords = new ArrayList<>();
    private List<PdfItem> pdfAttachment;
    private String progress;
    private String sharedID = "";
    private String initSection = "";
    /**
     * Typed as Object, so callers must check the runtime type before using the value.
     */
    private Object showStart;
    /**
     * Maps from string keys to untyped values; each value needs a cast by the caller.
     */
    private HashMap<String, Object> courses = new HashMap<>();
    private HashMap<String, Object> languages = new HashMap<>();
    private HashMap<String, Object> pattern = new HashMap<>();
    private HashMap<String, Object> sections;
    private String incidentID;
    private boolean isLanguageEnabled;
    private String extId = "";
    private String incidentLocation;
    private String incidentType;

    public Nugget() {

    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public String getClassificationType() {
        return classificationType;
    }

    public double getComments() {
        return comments;
    }

    /**
     * Returns the nugget's own map, not a copy, so entries added through it are seen by every
     * holder of this nugget.
     */
    public HashMap<String, Object> getCourses() {
        return courses;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getExtId() {
        return extId;
    }

    public long getFeedAgreedAt() {
        return feedAgreedAt;
    }

    public long getFeedConsumedAt() {
        return feedConsumedAt;
    }

    public long getFeedCreatedAt() {
        return feedCreatedAt;
    }

    public long getFeedRefreshedAt() {
        return feedRefreshedAt;
    }

    /**
     * Same live-reference rule as the maps: changes made through the returned list change this
     * nugget.
     */
    public List<String> getHotwords() {
        return hotwords;
    }

    public String getIncidentID() {
        return incidentID;
    }

    public String getIncidentLocation() {
        return incidentLocation;
    }

    public String getIncidentType() {
        return incidentType;
    }

    public String getInitSection() {
        return initSection;
    }

    /**
     * Pairs with setIsLanguageEnabled; the field has no initializer and so reads false until set.
     */
    public boolean getIsLanguageEnabled() {
        return isLanguageEnabled;
    }

    public String getKey() {
        return key;
    }

    public HashMap<String, Object> getLanguages() {
        return languages;
    }

    public double getLikes() {
        return likes;
    }

    /**
     * Falls back to the full thumbnail when no mini one is set: with miniThumbnail "" and
     * thumbnail "a.jpg" it returns "a.jpg". miniThumbnail must be non-null here, since the check
     * calls equals on it, while setMiniThumbnail and the full constructor store whatever they
     * receive.
     */
    public String getMiniThumbnail() {
        if (miniThumbnail.equals(""))
            return getThumbnail();
        else
            return miniThumbnail;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrganization() {
        return organization;
    }

    public HashMap<String, Object> getPattern() {
        return pattern;
    }

    /**
     * Returns null until setPayload or the full constructor supplies a Payload.
     */
    public Payload getPayload() {
        return payload;
    }

    /**
     * Returns null until a list is set.
     */
    public List<PdfItem> getPdfAttachment() {
        return pdfAttachment;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public long getPlannedStartDate() {
        return plannedStartDate;
    }

    public NuggetPreferences getPreferences() {
        return preferences;
    }

    public String getProgress() {
        return progress;
    }

    public int getSavedOfflineCount() {
        return savedOfflineCount;
    }

    /**
     * Returns null until set, unlike courses, languages and pattern, which start empty.
     */
    public HashMap<String, Object> getSections() {
        return sections;
    }

    public String getSeverity() {
        return severity;
    }

    public String getSeverityColor() {
        return severityColor;
    }

    public long getSharedAt() {
        return sharedAt;
    }

    public String getSharedID() {
        return sharedID;
    }

    public Object getShowStart() {
        return showStart;
    }

    public String getStatus() {
        return status;
    }

    public String getSubType() {
        return subType;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public String getType() {
        return type;
    }

    public String getUserSelectedLang() {
        return userSelectedLang;
    }

    public long getValidTill() {
        return validTill;
    }

    public boolean isConsumedInFeed() {
        return isConsumedInFeed;
    }

    public boolean isInSentTab() {
        return isInSentTab;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isPlayVideoInFullScreen() {
        return playVideoInFullScreen;
    }

    public boolean isPrivate() {
        return _private;
    }

    /**
     * True on a fresh instance because of the field's default.
     */
    public boolean isPublished() {
        return published;
    }

    public boolean isReply() {
        return isReply;
    }

    public boolean isShouldAgree() {
        return shouldAgree;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBookmarkCount(int bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public void setClassificationType(String classificationType) {
        this.classificationType = classificationType;
    }

    public void setComments(double comments) {
        this.comments = comments;
    }

    public void setConsumedInFeed(boolean consumedInFeed) {
        isConsumedInFeed = consumedInFeed;
    }

    public void setCourses(HashMap<String, Object> courses) {
        this.courses = courses;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setFeedAgreedAt(long feedAgreedAt) {
        this.feedAgreedAt = feedAgreedAt;
    }

    public void setFeedConsumedAt(long feedConsumedAt) {
        this.feedConsumedAt = feedConsumedAt;
    }

    public void setFeedCreatedAt(long feedCreatedAt) {
        this.feedCreatedAt = feedCreatedAt;
    }

    public void setFeedRefreshedAt(long feedRefreshedAt) {
        this.feedRefreshedAt = feedRefreshedAt;
    }

    public void setHotwords(List<String> hotwords) {
        this.hotwords = hotwords;
    }

    public void setInSentTab(boolean inSentTab) {
        isInSentTab = inSentTab;
    }

    public void setIncidentID(String incidentID) {
        this.incidentID = incidentID;
    }

    public void setIncidentLocation(String incidentLocation) {
        this.incidentLocation = incidentLocation;
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    public void setInitSection(String initSection) {
        this.initSection = initSection;
    }

    public void setIsLanguageEnabled(boolean languageEnabled) {
        isLanguageEnabled = languageEnabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLanguages(HashMap<String, Object> languages) {
        this.languages = languages;
    }

    public void setLikes(double likes) {
        this.likes = likes;
    }

    /**
     * Storing "" makes getMiniThumbnail return the thumbnail instead; storing null makes that
     * getter throw a NullPointerException.
     */
    public void setMiniThumbnail(String miniThumbnail) {
        this.miniThumbnail = miniThumbnail;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPattern(HashMap<String, Object> pattern) {
        this.pattern = pattern;
    }

    /**
     * Replaces the reference; equals and hashCode then delegate to the new Payload's own methods.
     */
    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public void setPdfAttachment(List<PdfItem> pdfAttachment) {
        this.pdfAttachment = pdfAttachment;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlannedStartDate(long plannedStartDate) {
        this.plannedStartDate = plannedStartDate;
    }

    public void setPlayVideoInFullScreen(boolean playVideoInFullScreen) {
        this.playVideoInFullScreen = playVideoInFullScreen;
    }

    /**
     * Accepts null; equals and hashCode then treat preferences as matching only another null.
     */
    public void setPreferences(NuggetPreferences preferences) {
        this.preferences = preferences;
    }

    public void setPrivate(boolean aPrivate) {
        _private = aPrivate;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public void setSavedOfflineCount(int savedOfflineCount) {
        this.savedOfflineCount = savedOfflineCount;
    }

    public void setSections(HashMap<String, Object> sections) {
        this.sections = sections;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setSeverityColor(String severityColor) {
        this.severityColor = severityColor;
    }

    public void setSharedAt(long sharedAt) {
        this.sharedAt = sharedAt;
    }

    public void setSharedID(String sharedID) {
        this.sharedID = sharedID;
    }

    public void setShouldAgree(boolean shouldAgree) {
        this.shouldAgree = shouldAgree;
    }

    public void setShowStart(Object showStart) {
        this.showStart = showStart;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserSelectedLang(String userSelectedLang) {
        this.userSelectedLang = userSelectedLang;
    }

    public void setValidTill(long validTill) {
        this.validTill = validTill;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals a plain Nugget.
        if (o == null || getClass() != o.getClass()) return false;

        Nugget nugget = (Nugget) o;

        // Only eighteen fields take part; key, deadline, status, hotwords, the maps and the feed
        // times are ignored, so nuggets differing only there are equal. Any field added here must
        // also go into hashCode, or equal objects could hash differently.
        if (createdAt != nugget.createdAt) return false;
        if (bookmarkCount != nugget.bookmarkCount) return false;
        if (savedOfflineCount != nugget.savedOfflineCount) return false;
        // Double.compare rather than ==, so NaN matches NaN and 0.0 differs from -0.0, the same
        // cases the bit-based hash in hashCode tells apart.
        if (Double.compare(nugget.comments, comments) != 0) return false;
        if (isReply != nugget.isReply) return false;
        if (Double.compare(nugget.likes, likes) != 0) return false;
        if (_private != nugget._private) return false;
        if (published != nugget.published) return false;
        if (author != null ? !author.equals(nugget.author) : nugget.author != null) return false;
        if (name != null ? !name.equals(nugget.name) : nugget.name != null) return false;
        if (notes != null ? !notes.equals(nugget.notes) : nugget.notes != null) return false;
        if (organization != null ? !organization.equals(nugget.organization) : nugget.organization != null)
            return false;
        if (type != null ? !type.equals(nugget.type) : nugget.type != null) return false;
        if (thumbnail != null ? !thumbnail.equals(nugget.thumbnail) : nugget.thumbnail != null)
            return false;
        // Compares the stored field, not the getMiniThumbnail fallback, so "" and a value equal to
        // the thumbnail count as different.
        if (miniThumbnail != null ? !miniThumbnail.equals(nugget.miniThumbnail) : nugget.miniThumbnail != null)
            return false;
        // Uses List.equals, so tags must hold equal elements in the same order.
        if (tags != null ? !tags.equals(nugget.tags) : nugget.tags != null) return false;
        // Delegates to Payload.equals; a null payload matches only another null.
        if (payload != null ? !payload.equals(nugget.payload) : nugget.payload != null) return false;
        return preferences != null ? preferences.equals(nugget.preferences) : nugget.preferences == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields equals compares, in a different order; each step
        // multiplies the running result by 31 and adds the field's hash, with 0 for a null
        // reference.
        int result;
        long temp;
        result = author != null ? author.hashCode() : 0;
        // XORs the high and low 32 bits of the long before the cast keeps the low half.
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + bookmarkCount;
        result = 31 * result + savedOfflineCount;
        // Same fold as for createdAt, applied to the 64-bit pattern of comments.
        temp = Double.doubleToLongBits(comments);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (isReply ? 1 : 0);
        // For likes 1.0 the bits are 0x3FF0000000000000; the XOR with the shifted value leaves
        // 0x3FF00000 in the low half, so 1072693248 is added.
        temp = Double.doubleToLongBits(likes);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + (organization != null ? organization.hashCode() : 0);
        result = 31 * result + (_private ? 1 : 0);
        result = 31 * result + (published ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (miniThumbnail != null ? miniThumbnail.hashCode() : 0);
        result = 31 * result + (tags != null ? tags.hashCode() : 0);
        result = 31 * result + (payload != null ? payload.hashCode() : 0);
        result = 31 * result + (preferences != null ? preferences.hashCode() : 0);
        return result;
    }

    /**
     * Sets twenty-two fields from its arguments; the rest, such as key, status and sections, keep
     * their declared defaults. Nothing is checked, so nulls are stored as given.
     */
    public Nugget(String author, long createdAt, int bookmarkCount, int savedOfflineCount, double comments, boolean isReply, double likes, long deadline, long plannedStartDate, String name, String notes, String organization, boolean isPrivate, boolean isPublished, String type, String thumbnail, String miniThumbnail, String placeholder, List<String> tags, Payload payload, NuggetPreferences preferences, List<String> hotwords) {
        this.author = author;
        this.createdAt = createdAt;
        this.bookmarkCount = bookmarkCount;
        this.savedOfflineCount = savedOfflineCount;
        this.comments = comments;
        this.isReply = isReply;
        this.likes = likes;
        this.deadline = deadline;
        this.plannedStartDate = plannedStartDate;
        this.name = name;
        this.notes = notes;
        this.organization = organization;
        this._private = isPrivate;
        this.published = isPublished;
        this.type = type;
        this.thumbnail = thumbnail;
        this.miniThumbnail = miniThumbnail;
        this.placeholder = placeholder;
        this.tags = tags;
        this.payload = payload;
        this.preferences = preferences;
        // Stores the caller's list itself, so later changes to that list show up in this nugget.
        this.hotwords = hotwords;
    }
}
