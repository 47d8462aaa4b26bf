/*
 * Keeps a running total of distance travelled between successive location fixes, stored in
 * SharedPreferences so the total outlives this object. Each updateLocation measures from the
 * previous fix held in memory, adds the result to the stored total, then remembers the new fix;
 * clear drops both, so the next update starts a fresh leg.
 */
package `in`.swiggy.deliveryapp.core.services.location.aggregator

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.location.Location
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.core.utils.LocationPermissionManager
import timber.log.Timber

class DistanceAggregator(
    private val sharedPreferences: SharedPreferences
) : LocationAggregator {

    /**
     * Held only in memory, so after clear or in a new instance the first update has no earlier fix
     * to measure from.
     */
    private var lastLocation: Location? = null

    override val distance: Float
        get() = sharedPreferences.getFloat(DISTANCE_AGGREGATED, 0f)

    override fun updateLocation(newLocation: Location) {
        withBlock { Timber.d("onLocationChanged $newLocation") }
        addDistance(LocationPermissionManager.distanceBetween(lastLocation, newLocation))
        lastLocation = newLocation
    }

    fun addDistance(distanceTravelled: Float?) {
        withBlock { Timber.d("distanceTravelled $distanceTravelled") }
        distanceTravelled?.let {
            // Read, add, write back: stored 120.5 plus 30 saves 150.5. A null distance writes
            // nothing.
            val totalDistanceTravelled = distance + it

            sharedPreferences.edit()
                .putFloat(DISTANCE_AGGREGATED, totalDistanceTravelled)
                .commit()
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun clear() {
        Timber.d("clear")
        sharedPreferences.edit()
            .remove(DISTANCE_AGGREGATED)
            .commit()

        lastLocation = null
    }

    companion object {
        const val DISTANCE_AGGREGATED = "distanceAggregated"
    }
}
