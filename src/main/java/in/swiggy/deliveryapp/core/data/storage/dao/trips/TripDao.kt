/*
 * Binds the generic DAO contract to the core TripEntity, adding no members.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.trips

import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao

interface TripDao : GenericDao<TripEntity>
