/*
 * The job leg storage contract over the generic Long-keyed DAO, adding name and status lookups by
 * id.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.storage.dao.GenericDao

interface JobLegDao : GenericDao<JobEntity> {
    fun getNameById(taskId: Long): String?
    fun getStatusById(taskId: Long): String?
}
