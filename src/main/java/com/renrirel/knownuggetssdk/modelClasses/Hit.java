package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** One result of a search request: the id of the matching record. */
public class Hit implements Serializable {

    private String _id;

    public Hit() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
