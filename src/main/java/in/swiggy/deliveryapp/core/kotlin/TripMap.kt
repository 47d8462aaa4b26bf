/*
 * Indexes trips by tripId, where later duplicates replace earlier ones.
 */
package `in`.swiggy.deliveryapp.core.kotlin

import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity

fun List<TripEntity>.mapTripsById(): Map<Long, TripEntity> = associateBy { it.tripId }
