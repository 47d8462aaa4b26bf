/*
 * A serializable bean holding a checklist's key, name, type and item list, each settable after the
 * no-argument constructor.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.List;

import java.io.Serializable;

/** A checklist of the organisation with its items. */
public class Checklist implements Serializable {

    private String key;
    private String name;
    private String type;
    /**
     * Null until set; the setter stores the list it is given, not a copy.
     */
    private List<ChecklistItem> checklistItems;

    public Checklist() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ChecklistItem> getChecklistItems() {
        return checklistItems;
    }

    public void setChecklistItems(List<ChecklistItem> checklistItems) {
        this.checklistItems = checklistItems;
    }
}
