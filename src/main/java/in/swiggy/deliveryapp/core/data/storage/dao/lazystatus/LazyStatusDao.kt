/*
 * Defines storage for WorkEntity records that can be looked up by deId or entity type, plus a call
 * that sets a worker status value.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus

import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao

interface LazyStatusDao: GenericDao<WorkEntity> {
    fun getByDeId(deId: String): List<WorkEntity>
    fun hasEntityType(entityType: String): Boolean
    fun setWorkerStatus(workerStatus: String)
}
