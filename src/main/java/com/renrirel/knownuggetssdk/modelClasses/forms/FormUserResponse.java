/*
 * Carries a user's answer to one form section, identified by id and sectionId. Alongside the
 * answer it holds attachments such as image paths, a URL and a storage path, lists of selected
 * users and groups, and settings for how many items may be picked and from which index. The answer
 * itself is kept as an untyped Object. Every field is a plain getter and setter pair with no
 * checks.
 */
package com.renrirel.knownuggetssdk.modelClasses.forms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FormUserResponse implements Serializable {

    private String id;
    private String sectionId;
    /**
     * Because the class is Serializable, serialization fails with NotSerializableException if this
     * Object, the map values or the contents of shareRequest are not serializable.
     */
    private Object response;
    private String userInfo;
    private String url;
    private String gsPath;
    /**
     * The lists and shareRequest start empty, so getters return usable containers until a setter
     * replaces them, possibly with null; getters return these same objects, not copies.
     */
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> users = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> groups = new ArrayList<>();
    /**
     * limit and startIndex default to 0 and are stored as given, with no range check against the
     * lists.
     */
    private long limit = 0;
    private boolean restrictImagePicker=false;
    private HashMap shareRequest=new HashMap();

    private long startIndex=0;


    public ArrayList<HashMap<String, Object>> getGroups() {
        return groups;
    }

    public String getGsPath() {
        return gsPath;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public long getLimit() {
        return limit;
    }

    public Object getResponse() {
        return response;
    }

    public String getSectionId() {
        return sectionId;
    }

    public HashMap getShareRequest() {
        return shareRequest;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public String getUrl() {
        return url;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public ArrayList<HashMap<String, Object>> getUsers() {
        return users;
    }

    public boolean isRestrictImagePicker() {
        return restrictImagePicker;
    }

    public void setGroups(ArrayList<HashMap<String, Object>> groups) {
        this.groups = groups;
    }

    public void setGsPath(String gsPath) {
        this.gsPath = gsPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public void setRestrictImagePicker(boolean restrictImagePicker) {
        this.restrictImagePicker = restrictImagePicker;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setShareRequest(HashMap shareRequest) {
        this.shareRequest = shareRequest;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setUsers(ArrayList<HashMap<String, Object>> users) {
        this.users = users;
    }
}
