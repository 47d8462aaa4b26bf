/*
 * Defines a location source that can be started, stopped, queried for its last fix, observed and
 * released.
 */
package com.calveria.android.device;

import android.location.Location;
import android.location.LocationListener;

public interface LocationProvider {

    void start();

    void stop();

    Location getLastLocation();

    void addListener(LocationListener listener);

    void release();
}
