/*
 * Wraps one nugget id, with identity defined by that id alone: equal ids give equal items and
 * equal hashes.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

public class NuggetItem implements Serializable {
    private String nuggetId;

    public NuggetItem(String nuggetId) {
        this.nuggetId = nuggetId;
    }

    public String getNuggetId() {
        return nuggetId;
    }

    public void setNuggetId(String nuggetId) {
        this.nuggetId = nuggetId;
    }

    public NuggetItem() {
        // Empty rather than null, so equals and hashCode work on a default instance.
        nuggetId = "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so subclass instances can compare equal, and a null argument returns
        // false here.
        if (!(obj instanceof NuggetItem)) {
            return false;
        }
        NuggetItem nuggetItem = (NuggetItem) obj;
        // nuggetId must be non-null here and in hashCode.
        return nuggetId.equals(nuggetItem.nuggetId);
    }

    @Override
    public int hashCode() {
        return nuggetId.hashCode();
    }

}
