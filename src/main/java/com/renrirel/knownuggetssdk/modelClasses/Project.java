package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** A project the user can check in to. */
public class Project implements Serializable {

    private String name;

    public Project() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
