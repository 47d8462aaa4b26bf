/*
 * Holds one payload entry of an issue as six string fields, exposed both directly and through
 * getters and setters.
 */
package com.renrirel.knownuggetssdk.views.issue.model;

public class Payload {

    public String key,type,value,fileName,size,url;

    /**
     * Sets every field to an empty string, so an instance made this way has no null fields until a
     * setter or direct assignment changes that.
     */
    public Payload() {
        key = "";
        type="";
        value = "";
        fileName = "";
        size = "";
        url = "";
    }

    /**
     * Stores the arguments as given, without null checks.
     */
    public Payload(String key, String type, String value, String fileName, String size, String url) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.fileName = fileName;
        this.size = size;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKey() {
        return key;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getValue() {
        return value;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
