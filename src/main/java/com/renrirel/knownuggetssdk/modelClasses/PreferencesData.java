/*
 * Wraps the organization-level Preferences read from the database so it can travel as a single
 * task result; the value may be null.
 */
package com.renrirel.knownuggetssdk.modelClasses;

public class PreferencesData  {

    private Preferences orgPrefs;

    public PreferencesData() {
    }

    public Preferences getOrgPrefs() {
        return orgPrefs;
    }

    public void setOrgPrefs(Preferences orgPrefs) {
        this.orgPrefs = orgPrefs;
    }
}
