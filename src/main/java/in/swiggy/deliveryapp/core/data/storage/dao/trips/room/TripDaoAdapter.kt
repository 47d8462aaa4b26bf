/*
 * Bridges the core TripDao contract to Room. Each call converts between the core and Room
 * TripEntity types and delegates to RoomTripDao.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.trips.room

import `in`.swiggy.deliveryapp.core.data.entities.core.TripEntity
import `in`.swiggy.deliveryapp.core.data.entities.room.TripEntity as RoomTripEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao

internal class TripDaoAdapter(val tripsDao: RoomTripDao) : TripDao {

    override fun clear() {
        tripsDao.clear()
    }

    override fun deleteByIds(vararg ids: Long) {
        tripsDao.deleteByIds(ids)
    }

    override fun getAll(): List<TripEntity> {
        return tripsDao.getAll().map { it.toModel() }
    }

    override fun insertAll(list: List<TripEntity>) {
        tripsDao.insertAll(list.map { RoomTripEntity.fromModel(it) })
    }

    /**
     * Room's insert returns nothing here, so the model's own tripId is returned as the key.
     */
    override fun put(to: TripEntity): Long {
        tripsDao.insertAll(listOf(RoomTripEntity.fromModel(to)))
        return to.tripId
    }

    /**
     * Loads every trip and scans it in memory, giving null when no row matches.
     */
    override fun getById(primaryKey: Long): TripEntity? =
        tripsDao.getAll().firstOrNull { it.tripId == primaryKey }?.toModel()
}
