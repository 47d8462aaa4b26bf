package com.calveria.android.device;

import android.location.Location;

/**
 * Callback that receives each new Location reported by a source.
 */
public interface LocationListener2 {
    void onLocationChanged(Location location);
}
