/*
 * Serializable user record whose text fields start as empty strings and whose name getters
 * capitalise each word by default. Identity rests on key alone: equals and hashCode use only key,
 * so two instances with the same key match in sets and maps whatever their other fields hold.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/**
 * A member of an organisation as the database keeps it under users/, with the key of its node.
 * Blank strings stand in for unset text fields.
 */
public class User implements Serializable {

    private String key = "";
    private String userId = "";
    private String firstName = "";
    private String lastName = "";
    private String organization = "";
    private String designation = "";
    private String department = "";
    private String avatar = "";
    private String originalAvatar = "";
    private String identifier = "";
    private String email = "";
    private String phone = "";
    private long createdAt;
    private long score;
    private boolean isSupervisor;
    private boolean isSuperAdmin;
    /**
     * The only field that defaults to true, so a user built without this value counts as active.
     */
    private boolean isActive = true;
    private boolean hasPhone;
    /**
     * selected is not part of equals or hashCode, so toggling it keeps the user's place in a hash
     * set.
     */
    private boolean selected;

    public User() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The id a selection hands on: the user's key. */
    public String getId() {
        return key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The first name for display, each word capitalised. */
    public String getFirstName() {
        return getFirstName(true);
    }

    /** The first name for display (formatted) or as stored. */
    public String getFirstName(boolean formatted) {
        // With formatted false, the stored text comes back untouched, null included.
        return formatted ? capitalise(firstName) : firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return getLastName(true);
    }

    public String getLastName(boolean formatted) {
        return formatted ? capitalise(lastName) : lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFullName() {
        // Null is checked on the raw fields because capitalise returns null for null input, and
        // string concatenation would turn that into the text "null".
        String first = firstName == null ? "" : getFirstName();
        String last = lastName == null ? "" : getLastName();
        // trim drops the joining space when either part is empty: a first name of "ann" with an
        // empty last name gives "Ann".
        return (first + " " + last).trim();
    }

    /**
     * Upper-cases the first character and each one after whitespace, leaving the rest as written:
     * "dr. jo-ann" gives "Dr. Jo-ann", and "JOHN" stays "JOHN".
     */
    private static String capitalise(String name) {
        if (name == null || name.isEmpty()) {
            // Null and empty input come back unchanged.
            return name;
        }
        StringBuilder out = new StringBuilder(name.length());
        boolean start = true;
        for (char c : name.toCharArray()) {
            out.append(start ? Character.toUpperCase(c) : c);
            // start is set after appending, so it applies to the next character; consecutive
            // spaces keep it true.
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOriginalAvatar() {
        return originalAvatar;
    }

    public void setOriginalAvatar(String originalAvatar) {
        this.originalAvatar = originalAvatar;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    /**
     * The doubled Is follows from the field names: under bean naming, isIsSuperAdmin and
     * setIsSuperAdmin describe a property called isSuperAdmin.
     */
    public boolean isIsSuperAdmin() {
        return isSuperAdmin;
    }

    public void setIsSuperAdmin(boolean isSuperAdmin) {
        this.isSuperAdmin = isSuperAdmin;
    }

    public boolean isIsSupervisor() {
        return isSupervisor;
    }

    public void setIsSupervisor(boolean isSupervisor) {
        this.isSupervisor = isSupervisor;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isHasPhone() {
        return hasPhone;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Two users are the same when their keys are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User other = (User) o;
        // A null key equals nothing, not even another user with a null key, though this instance
        // still equals itself through the identity check above.
        return key != null && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0; this agrees with equals, since equal users share a non-null key.
        return key == null ? 0 : key.hashCode();
    }
}
