/*
 * Defines each kind of location check as a sealed subclass bound to its ConstraintType, which lets
 * ConstraintManager file checks by type. Each check judges the new fix, and only Distance also
 * uses the previous fix passed in.
 */
package `in`.swiggy.deliveryapp.core.services.location.constraints

import android.location.Location
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType.ACCURACY
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType.DISTANCE
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType.REAL
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType.TIME
import `in`.swiggy.deliveryapp.core.services.location.constraints.ConstraintType.UNDEFINED
import `in`.swiggy.deliveryapp.core.utils.LocationPermissionManager
import `in`.swiggy.deliveryapp.core.utils.toMinutes
import java.util.concurrent.TimeUnit.MILLISECONDS

sealed class LocationConstraint(val type: ConstraintType) : ConstraintChecker {

    // Accuracy (smaller the accuracy value, better the quality)
    data class Accuracy(
        internal val minThresholdAccuracy: Float
    ) : LocationConstraint(ACCURACY) {

        override fun checkConstraint(newLocation: Location, location: Location?): Boolean {
            // With a threshold of 50, accuracy 30 passes, 50 passes and 80 fails.
            return newLocation.accuracy <= minThresholdAccuracy
        }
    }

    // Distance
    data class Distance(
        private val minDistanceTravelled: Double
    ) : LocationConstraint(DISTANCE) {

        override fun checkConstraint(newLocation: Location, location: Location?): Boolean {
            // With no earlier fix to compare against, the distance check passes.
            if (location == null) return true

            val distanceTravelled =
                LocationPermissionManager.distanceBetween(location, newLocation)
            // With a minimum of 100.0, a move of 120 m passes and 40 m fails.
            return (distanceTravelled!! >= minDistanceTravelled)
        }
    }

    // Time Age
    data class Time(private val maxAgeInMinutes: Int) : LocationConstraint(TIME) {

        override fun checkConstraint(newLocation: Location, location: Location?): Boolean {
            val btLocationTime = newLocation.time
            val systemTime = System.currentTimeMillis()
            // Age runs from the timestamp inside the fix to the current wall clock, so an old fix
            // fails even if it was just delivered.
            val ageInMinutes = systemTime.toMinutes(btLocationTime, MILLISECONDS)

            // With a limit of 5, ages 3 and 5 pass and 6 fails.
            return ageInMinutes <= maxAgeInMinutes
        }
    }

    // Not Mock Location
    object RealConstraint : LocationConstraint(REAL) {

        override fun checkConstraint(newLocation: Location, location: Location?): Boolean {
            // Fixes flagged as coming from a mock provider fail.
            return !newLocation.isFromMockProvider
        }
    }

    // Undefined
    object UndefinedConstraint : LocationConstraint(UNDEFINED) {

        override fun checkConstraint(newLocation: Location, location: Location?): Boolean {
            // Never reached through ConstraintManager, which refuses to store this object.
            throw IllegalStateException()
        }
    }
}
