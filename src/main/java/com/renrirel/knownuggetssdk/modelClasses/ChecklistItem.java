/*
 * Serializable holder of one checklist entry's label and tick state, changed only through its
 * setters.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** One item of a checklist, ticked on the device. */
public class ChecklistItem implements Serializable {

    private String name;
    /**
     * Starts false, so a new item is unticked until setChecked(true) runs.
     */
    private boolean checked;

    public ChecklistItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
