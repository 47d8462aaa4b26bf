/*
 * Mutable SDK settings with defaults: live server, no sandbox, enabled, quiet logging, version
 * code 1062000.
 */
package com.calveria.android.core;

public class SdkConfig {
    public boolean useTestServer = false;
    public boolean useSandbox = false;
    public boolean enabled = true;
    public long versionCode = 1_062_000L;
    public boolean verboseLogging = false;
}
