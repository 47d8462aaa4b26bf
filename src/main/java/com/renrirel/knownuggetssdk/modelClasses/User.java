package com.renrirel.knownuggetssdk.modelClasses;

/**
 * A user record as stored under "users/&lt;uid&gt;" in the SDK's database. The key is the record's
 * key, filled in by the reader after the snapshot is mapped.
 */
public class User {
    private String key;
    private String userId;
    private String authUUID;
    private String firstName;
    private String lastName;
    private String organization;
    private String designation;
    private String department;
    private String avatar;
    private String originalAvatar;
    private String identifier;
    private String email;
    private String phone;
    private long createdAt;
    private boolean isSupervisor;
    private boolean isActive = true;
    private boolean hasPhone;
    private boolean selected;

    public User() {
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    /** The key, under the name the share list uses for its selection. */
    public String getId() { return key; }

    public String getUserId() { return userId != null ? userId : key; }
    public void setUserId(String userId) { this.userId = userId; }

    public String getAuthUUID() { return authUUID; }
    public void setAuthUUID(String authUUID) { this.authUUID = authUUID; }

    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }

    /** The first name, trimmed when asked. */
    public String getFirstName(boolean trimmed) { return trimmed && firstName != null ? firstName.trim() : firstName; }

    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getLastName(boolean trimmed) { return trimmed && lastName != null ? lastName.trim() : lastName; }

    public String getFullName() {
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    public String getOrganization() { return organization; }
    public void setOrganization(String organization) { this.organization = organization; }

    public String getDesignation() { return designation; }
    public void setDesignation(String designation) { this.designation = designation; }

    public String getDepartment() { return department; }
    public void setDepartment(String department) { this.department = department; }

    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getOriginalAvatar() { return originalAvatar; }
    public void setOriginalAvatar(String originalAvatar) { this.originalAvatar = originalAvatar; }

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone == null ? "" : phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }

    public boolean isIsSupervisor() { return isSupervisor; }
    public void setIsSupervisor(boolean isSupervisor) { this.isSupervisor = isSupervisor; }

    public boolean isIsActive() { return isActive; }
    public void setIsActive(boolean isActive) { this.isActive = isActive; }

    public boolean isHasPhone() { return hasPhone; }
    public void setHasPhone(boolean hasPhone) { this.hasPhone = hasPhone; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
