/*
 * Mutable holder for locations and activity transitions waiting to be uploaded. It does no locking
 * itself, so LocationSyncServiceV2 wraps its calls in synchronized blocks.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl.v2

import android.location.Location
import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityRecognitionData

class LocationBuffer(
        val locations: MutableList<Location> = mutableListOf(),
        val activityTransitions: MutableList<ActivityRecognitionData> = mutableListOf()
) {
    /**
     * Appends the other buffer's items after this one's and leaves the other unchanged; nothing is
     * deduplicated.
     */
    fun merge(other: LocationBuffer) {
        locations.addAll(other.locations)
        activityTransitions.addAll(other.activityTransitions)
    }

    fun addActivityTransition(activityTransition: ActivityRecognitionData) {
        activityTransitions.add(activityTransition)
    }

    fun addLocation(location: Location) {
        locations.add(location)
    }

    fun clear() {
        locations.clear()
        activityTransitions.clear()
    }

    // Snapshot with its own lists, so later changes to this buffer don't affect it
    fun copy(): LocationBuffer = LocationBuffer(locations.toMutableList(), activityTransitions.toMutableList())

    /**
     * Only locations count, so a buffer holding only activity transitions reports empty, and
     * flushLocations skips it.
     */
    fun isEmpty(): Boolean {
        return locations.isEmpty()
    }
}
