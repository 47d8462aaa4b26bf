/*
 * Serializable key and value pair, a keyword and its replacement text, both null until their
 * setters run.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A keyword and the text that replaces it. */
public class Hotword implements Serializable {

    private String key;
    private String value;

    public Hotword() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
