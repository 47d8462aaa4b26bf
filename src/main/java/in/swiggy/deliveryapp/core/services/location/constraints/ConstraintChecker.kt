/*
 * A single test of whether a new location fix is acceptable.
 */
package `in`.swiggy.deliveryapp.core.services.location.constraints

import android.location.Location

interface ConstraintChecker {

    fun checkConstraint(newLocation: Location, location: Location? = null): Boolean
}
