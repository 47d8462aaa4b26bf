/*
 * Holds one flag, whether comments are allowed, defaulting to false.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class NuggetPreferences implements Serializable {
    private boolean allowComments = false;

    public NuggetPreferences() {
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    /**
     * Sets the flag directly; new NuggetPreferences(true) allows comments.
     */
    public NuggetPreferences(boolean b) {
        this.allowComments = b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NuggetPreferences that = (NuggetPreferences) o;

        // Equal exactly when the two flags match.
        return allowComments == that.allowComments;

    }

    @Override
    public int hashCode() {
        // Hash is 1 when comments are allowed and 0 otherwise, so equal instances always share a
        // hash.
        return (allowComments ? 1 : 0);
    }
}
