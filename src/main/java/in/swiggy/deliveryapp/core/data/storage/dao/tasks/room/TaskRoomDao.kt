/*
 * Declares the Room queries for the tasks table. Inserts replace any row with the same primary
 * key, and deletes remove either every row or a given set of ids.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import `in`.swiggy.deliveryapp.core.data.entities.room.TaskEntity

@Dao
interface TaskRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(tasks: TaskEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(tasks: List<TaskEntity>)

    @Query("Delete from tasks")
    fun deleteAll()

    @Query("Delete from tasks where id IN (:tasks)")
    fun deleteByIds(tasks: LongArray)

    @Query("Select * from tasks where id = :id")
    fun getById(id: Long): TaskEntity?

    @Query("Select * from tasks where parentBatchId = :id")
    fun getByParentId(id: Long): List<TaskEntity>

    /**
     * Returns null when no task has this id or its status is null, and getLastUpdated below
     * behaves the same way for lastUpdatedStatus.
     */
    @Query("Select status from tasks where id = :id")
    fun getStatusById(id: Long): String?

    @Query("Select lastUpdatedStatus from tasks where id = :id")
    fun getLastUpdated(id: Long): Long?

    @Query("Select * from tasks")
    fun getAll(): List<TaskEntity>
}
