/*
 * Checks a fix against whichever constraint is registered for the given type.
 */
package `in`.swiggy.deliveryapp.core.services.location.constraints

import android.location.Location

interface ConstraintTypeChecker {

    fun checkConstraintType(
        constraintType: ConstraintType,
        newLocation: Location,
        location: Location? = null
    ): Boolean
}
