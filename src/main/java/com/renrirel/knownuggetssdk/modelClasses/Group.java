/*
 * A serializable group record with key, admin, avatar, name, organization, member ids, a creation
 * time and archived, muted and selected flags. Both constructors start memberIds as a fresh empty
 * list and set archived and muted to false. Neither constructor touches isSelected, which starts
 * false. getAvatar substitutes a generated image URL for an empty avatar. getOriginalAvatar
 * returns the stored value, so callers can still tell that no avatar was set.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import com.renrirel.knownuggetssdk.Helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//model class for the Group
public class Group implements Serializable {
    /**
     * These string fields are public, so any code may write them directly without going through
     * the setters.
     */
    public String key, admin, avatar, name, organization;
    private boolean isSelected;
    private boolean archived;
    public List<String> memberIds;
    private boolean isMuted;
    public long createdAt;

    public Group() {
        this.key = "";
        this.admin = "";
        this.avatar = "";
        this.name = "";
        this.createdAt = 0;
        this.organization = "";
        this.memberIds = new ArrayList<>();
        this.archived = false;
        this.isMuted = false;
    }


    /**
     * The string arguments are stored as passed. avatar must not be null, because getAvatar calls
     * equals on it.
     */
    public Group(String key, String admin, String avatar, String name, long createdAt, String organization) {
        this.memberIds = new ArrayList<>();
        this.archived = false;
        this.isMuted = false;
        this.key = key;
        this.admin = admin;
        this.avatar = avatar;
        this.name = name;
        this.createdAt = createdAt;
        this.organization = organization;
    }

    public String getAdmin() {
        return admin;
    }

    // falls back to a generated identicon when no avatar is set
    public String getAvatar() {
        // Only the empty string triggers the fallback; any other value, even whitespace, is
        // returned unchanged.
        if (avatar.equals("")) {
            // Builds a 200-pixel Gravatar identicon URL from the MD5 hash of a fixed address.
            return "https://gravatar.com/avatar/" + Helper.md5("foo@app.example") + "?size=200&d=identicon";
        }
        return avatar;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getKey() {
        return key;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public String getName() {
        return name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOriginalAvatar() {
        // return original avatar url
        return avatar;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
