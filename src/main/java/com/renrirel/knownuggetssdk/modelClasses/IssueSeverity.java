/*
 * Fields are filled one by one through setters after the empty constructor, and nothing here ties
 * the option fields to the issue fields, so either group may be null on a given instance.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A severity an organisation offers for issues, or the severity an issue carries (severity, severityColor). */
public class IssueSeverity implements Serializable {

    private String key;
    private String name;
    /**
     * Numeric rank kept as a long; it is 0 when never set, so an unset option ties with any option
     * ranked 0.
     */
    private long order;
    private String color;
    private String severity;
    private String severityColor;

    public IssueSeverity() {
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

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getSeverityColor() {
        return severityColor;
    }

    public void setSeverityColor(String severityColor) {
        this.severityColor = severityColor;
    }
}
