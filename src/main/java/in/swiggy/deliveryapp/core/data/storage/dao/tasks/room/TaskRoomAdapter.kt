/*
 * Backs TaskDao with the Room DAO, converting between the core TaskEntity and the Room TaskEntity
 * on each call. The status and last-update reads return the column value with no conversion.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.room

import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao

class TaskRoomAdapter(
    private val taskDao: TaskRoomDao,
) : TaskDao {
    override fun clear() = taskDao.deleteAll()
    override fun deleteByIds(vararg ids: Long) = taskDao.deleteByIds(ids)
    override fun getAll(): List<TaskEntity> = taskDao.getAll().map { it.toModel() }

    override fun insertAll(list: List<TaskEntity>) = taskDao.insertAll(list.map {
        // The Room class has the same simple name as the core class, so it is written out in full
        // to tell the two apart.
        `in`.swiggy.deliveryapp.core.data.entities.room.TaskEntity.fromModel(it)
    })

    override fun getById(id: Long): TaskEntity? = taskDao.getById(id = id)?.toModel()
    override fun put(item: TaskEntity): Long = taskDao.insert(
        `in`.swiggy.deliveryapp.core.data.entities.room.TaskEntity.fromModel(
            item
        )
    )
    override fun getByParentId(id: Long): List<TaskEntity> = taskDao.getByParentId(id = id).map { it.toModel() }
    override fun getStatusById(id: Long): String? = taskDao.getStatusById(id = id)
    override fun getLastUpdated(id: Long): Long? = taskDao.getLastUpdated(id = id)
}
