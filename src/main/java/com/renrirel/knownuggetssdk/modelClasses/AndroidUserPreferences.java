package com.renrirel.knownuggetssdk.modelClasses;

import java.io.Serializable;

/** An organisation's Android preferences node; kept whole by Organization and the Helper. */
public class AndroidUserPreferences implements Serializable {

    public AndroidUserPreferences() {
    }
}
