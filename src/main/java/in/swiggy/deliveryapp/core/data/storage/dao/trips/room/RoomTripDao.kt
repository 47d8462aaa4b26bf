/*
 * Room access to the trip_data table offers a batch insert that overwrites on a key clash, delete
 * by ids, delete all and read all. There is no keyed lookup, so single-row reads must scan getAll.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.trips.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import `in`.swiggy.deliveryapp.core.data.entities.room.TripEntity

@Dao
interface RoomTripDao {

    @Query("DELETE FROM trip_data WHERE id IN (:ids)")
    fun deleteByIds(ids: LongArray)

    /**
     * REPLACE overwrites rows whose key already exists with the given trip.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<TripEntity>)

    @Query("DELETE FROM trip_data")
    fun clear()

    @Query("SELECT * FROM trip_data")
    fun getAll(): List<TripEntity>
}
