package com.calveria.android.network;

import com.calveria.android.core.SdkConfig;

/**
 * Values sent with every report.
 */
public final class Constants {
    /** The SDK version code that reports carry. */
    public static final String REPORT_VALUE = String.valueOf(new SdkConfig().versionCode);

    private Constants() {
    }
}
