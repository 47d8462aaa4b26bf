/*
 * Keys for each location constraint kind; UNDEFINED is never checked.
 */
package `in`.swiggy.deliveryapp.core.services.location.constraints

enum class ConstraintType {
    ACCURACY,
    DISTANCE,
    TIME,
    REAL,
    UNDEFINED
}
