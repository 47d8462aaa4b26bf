/*
 * Plain holder of six per-source switches, all false until a caller sets them.
 */
package com.calveria.android.core;

public class FeatureFlags {
    public boolean gpsEnabled;
    public boolean wifiEnabled;
    public boolean bluetoothEnabled;
    public boolean cellularEnabled;
    public boolean sensorsEnabled;
    public boolean nfcEnabled;
}
