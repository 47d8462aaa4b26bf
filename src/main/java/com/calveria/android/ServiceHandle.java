package com.calveria.android;

import android.content.Context;

/**
 * Looks up the system services the collectors read; null when the device has no such service.
 */
public final class ServiceHandle {
    private final Context context;

    public ServiceHandle(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
