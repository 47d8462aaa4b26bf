package com.renrirel.knownuggetssdk.utils;

/** Null checks for values read from the database. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }
}
