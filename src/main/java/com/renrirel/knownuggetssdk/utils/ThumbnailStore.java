package com.renrirel.knownuggetssdk.utils;

import android.content.Context;

/**
 * Default thumbnail URLs for nuggets that carry none of their own, kept per nugget type and
 * classification in a private preferences file. A type without a stored URL gives null, and the
 * feed then shows its placeholder.
 */
public class ThumbnailStore {

    private static final String PREF_NAME = "nugget_thumbnails";

    public static String getThumbnail(Context context, String type, String classificationType) {
        if (context == null || type == null) {
            return null;
        }
        String url = classificationType == null ? null
                : PrefsHelper.getPrefString(context, PREF_NAME, type + ":" + classificationType);
        return url != null ? url : PrefsHelper.getPrefString(context, PREF_NAME, type);
    }
}
