/*
 * Declares the Room queries behind the lazy status storage. Inserts replace any row whose primary
 * key already exists, so insert and insertAll act as upserts.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import `in`.swiggy.deliveryapp.core.data.entities.room.LazySyncData

@Dao
interface LazyStatusRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(lazyStatus: LazySyncData): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(lazyStatus: List<LazySyncData>)

    @Query("Select * from lazystatus where id = :id")
    fun getById(id: Long): LazySyncData?

    @Query("SELECT * FROM lazystatus where deId = :deId")
    fun getByDeId(deId: String): List<LazySyncData>

    @Query("Select count(id) from lazystatus where entityType = :entityType limit 1")
    fun countByEntityType(entityType: String): Int

    /**
     * There is no WHERE clause, so every row in workerstatus gets the same workStatus value.
     */
    @Query("Update workerstatus set workStatus = :workerStatus")
    fun updateWorkerStatus(workerStatus: String)

    /**
     * Room expands the array into one placeholder per id, and an id with no matching row deletes
     * nothing.
     */
    @Query("Delete from lazystatus where id IN (:lazySyncDataIds)")
    fun deleteByIds(lazySyncDataIds: LongArray)

    @Query("DELETE FROM lazy_sync_data")
    fun clear()

    @Query("SELECT * FROM lazy_sync_data")
    fun getAll(): List<LazySyncData>
}
