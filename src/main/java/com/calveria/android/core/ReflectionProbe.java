/*
 * Resolves once, at class load, the public method DeviceUtils.f(NativeUtils, PrefStore) by
 * reflection.
 */
package com.calveria.android.core;

import com.calveria.android.internal.NativeUtils;
import com.calveria.android.internal.PrefStore;

import java.lang.reflect.Method;

public class ReflectionProbe {

    public static final Method probeMethod;

    static {

        // Looks up DeviceUtils.f(NativeUtils, PrefStore) by name
        Method result = null;
        try {
            result = DeviceUtils.class.getMethod("f", NativeUtils.class, PrefStore.class);

        } catch (Exception ignore) {

        }
        // Any lookup failure leaves null, which isProbeAvailable reports as false.
        probeMethod = result;
    }

    public static boolean isProbeAvailable(){
        return probeMethod != null;
    }
}
