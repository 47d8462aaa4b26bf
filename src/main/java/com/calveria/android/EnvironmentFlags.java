package com.calveria.android;

/**
 * Environment findings shared between collectors; all false until a check sets them.
 */
public final class EnvironmentFlags {
    public static volatile boolean virtualEnvironmentDetected;
    public static volatile boolean hasPrimaryDisplayMarker;
    public static volatile boolean hasSecondaryDisplayMarker;
    public static volatile boolean hasTertiaryDisplayMarker;

    private EnvironmentFlags() {
    }
}
