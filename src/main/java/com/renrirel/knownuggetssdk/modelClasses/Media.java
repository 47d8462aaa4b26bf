/*
 * Describes one media attachment, with ids, types, URLs, string timestamps, a Uri and an existing
 * flag, and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order and encoding. CREATOR is how
 * Android rebuilds an instance through that constructor. A new field must be added at the same
 * position in both methods, or every later field is read from the wrong bytes.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Media implements Parcelable, Serializable {

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
    private Integer id;
    private Integer postId;
    private String postType;
    private String mediaType;
    private String mediaUrl;
    private String mediaThumbnailUrl;
    private String createdAt;
    private String updateAt;
    private Uri uri;
    private boolean isExisting;

    public Media() {

    }

    /**
     * Mirrors writeToParcel step for step: two nullable Integers, then six strings, then the Uri,
     * then the flag byte.
     */
    public Media(Parcel in) {
        // A leading byte of 0 marks a null Integer with no int following it; any other byte means
        // the next int is the value.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            postId = null;
        } else {
            postId = in.readInt();
        }
        postType = in.readString();
        mediaType = in.readString();
        mediaUrl = in.readString();
        mediaThumbnailUrl = in.readString();
        createdAt = in.readString();
        updateAt = in.readString();
        // Passes Uri's class loader so that the parcelled Uri can be rebuilt.
        uri = in.readParcelable(Uri.class.getClassLoader());
        isExisting = in.readByte() != 0;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isExisting() {
        return isExisting;
    }

    public void setExisting(boolean existing) {
        isExisting = existing;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled data holds no special objects such as file
        // descriptors.
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMediaThumbnailUrl() {
        return mediaThumbnailUrl;
    }

    public void setMediaThumbnailUrl(String mediaThumbnailUrl) {
        this.mediaThumbnailUrl = mediaThumbnailUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For id = 7 this writes byte 1 then int 7. For a null id it writes only byte 0, which the
        // constructor reads back as null.
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        if (postId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(postId);
        }
        dest.writeString(postType);
        dest.writeString(mediaType);
        dest.writeString(mediaUrl);
        dest.writeString(mediaThumbnailUrl);
        dest.writeString(createdAt);
        dest.writeString(updateAt);
        dest.writeParcelable(uri, flags);
        // The boolean is written as a single byte, 1 or 0, because the constructor reads it back
        // by comparing a byte with 0.
        dest.writeByte((byte) (isExisting ? 1 : 0));
    }
}
