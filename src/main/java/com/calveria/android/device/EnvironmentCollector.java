/*
 * Concrete collector adding nothing to BaseEnvironmentCollector; it passes context and utils to
 * its constructor.
 */
package com.calveria.android.device;

import android.content.Context;

import com.calveria.android.internal.NativeUtils;

public class EnvironmentCollector extends BaseEnvironmentCollector{

    public EnvironmentCollector(Context context, NativeUtils utils) {
        super(context, utils);
    }

}
