/*
 * Describes a rating scale as a serializable bean: an integer minimum and maximum, each with a
 * text label.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class Rating  implements Serializable {
    /**
     * minRating and maxRating default to 0 and are package-private, so code in the same package
     * can read them directly; nothing here keeps the minimum below the maximum.
     */
    int minRating ;
    int maxRating ;
    /**
     * Both labels default to empty strings rather than null in a no-argument instance.
     */
    String labelMinRating ="";
    String labelMaxRating ="";

    public Rating(){

    }

    /**
     * Stores all four values as given, with no check between the minimum and maximum.
     */
    public Rating(int minRating, int maxRating, String labelMinRating, String labelMaxRating) {
        this.minRating = minRating;
        this.maxRating = maxRating;
        this.labelMinRating = labelMinRating;
        this.labelMaxRating = labelMaxRating;
    }

    public String getLabelMaxRating() {
        return labelMaxRating;
    }

    public String getLabelMinRating() {
        return labelMinRating;
    }

    public int getMaxRating() {
        return maxRating;
    }

    public int getMinRating() {
        return minRating;
    }

    public void setLabelMaxRating(String labelMaxRating) {
        this.labelMaxRating = labelMaxRating;
    }

    public void setLabelMinRating(String labelMinRating) {
        this.labelMinRating = labelMinRating;
    }

    public void setMaxRating(int maxRating) {
        this.maxRating = maxRating;
    }

    public void setMinRating(int minRating) {
        this.minRating = minRating;
    }
}
