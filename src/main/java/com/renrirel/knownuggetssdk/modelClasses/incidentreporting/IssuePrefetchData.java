/*
 * Carries the severity choices for the issue screens beside a default severity name and its
 * colour. The default and its colour are plain strings set on their own, so nothing here ties them
 * to an entry in the list.
 */
package com.renrirel.knownuggetssdk.modelClasses.incidentreporting;

import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;

import java.util.ArrayList;

import java.io.Serializable;

/** What the issue screens fetch before they show: the severities and the default one. */
public class IssuePrefetchData implements Serializable {

    private String defaultSeverity;
    private String defaultSeverityColor;
    /**
     * The getter and setter hand over the list itself, so changes made through the returned list
     * show up in this object; it is null until set.
     */
    private ArrayList<IssueSeverity> severityArrayList;

    public IssuePrefetchData() {
    }

    public String getDefaultSeverity() {
        return defaultSeverity;
    }

    public void setDefaultSeverity(String defaultSeverity) {
        this.defaultSeverity = defaultSeverity;
    }

    public String getDefaultSeverityColor() {
        return defaultSeverityColor;
    }

    public void setDefaultSeverityColor(String defaultSeverityColor) {
        this.defaultSeverityColor = defaultSeverityColor;
    }

    public ArrayList<IssueSeverity> getSeverityArrayList() {
        return severityArrayList;
    }

    public void setSeverityArrayList(ArrayList<IssueSeverity> severityArrayList) {
        this.severityArrayList = severityArrayList;
    }
}
