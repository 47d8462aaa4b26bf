package com.calveria.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * An activity the SDK was attached to, held weakly so that it can still be collected.
 */
public final class ActivityHolder {
    private final WeakReference<Activity> activity;

    public ActivityHolder(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
