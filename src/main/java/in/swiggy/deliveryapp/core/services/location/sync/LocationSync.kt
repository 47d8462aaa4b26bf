/*
 * Declares the lifecycle and location hand-off contract that a location sync implementation
 * exposes.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync

import android.location.Location

interface LocationSync {

    fun syncLocation(location: Location)

    fun saveLocation(location: Location)

    fun onStop()

    fun start()
}
