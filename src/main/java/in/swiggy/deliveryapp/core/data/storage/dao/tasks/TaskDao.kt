/*
 * Declares task storage with lookups by parent batch id and single-column reads of a task's status
 * and last update time.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.tasks

import `in`.swiggy.deliveryapp.core.data.entities.core.TaskEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao

interface TaskDao : GenericDao<TaskEntity> {


    fun getByParentId(id: Long): List<TaskEntity>

    fun getStatusById(id: Long): String?

    fun getLastUpdated(id: Long): Long?
}
