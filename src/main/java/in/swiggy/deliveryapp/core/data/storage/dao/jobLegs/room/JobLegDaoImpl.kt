/*
 * Adapts the Room job leg DAO to JobLegDao by converting between JobEntity and the room JobLeg
 * type with JobLeg.mapper.fromCore and toCore. Every call delegates directly, and no update events
 * are produced.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room

import `in`.swiggy.deliveryapp.core.data.entities.core.JobEntity
import `in`.swiggy.deliveryapp.core.data.entities.room.JobLeg
import `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao

class JobLegDaoImpl constructor(
    val jobLegDao: JobLegRoomDao,
) : JobLegDao {
    override fun getNameById(taskId: Long): String? {
        return jobLegDao.getNameById(taskId)
    }

    override fun getStatusById(taskId: Long): String? {
        // Loads the whole row by id and returns its getServiceLineId value; a missing row gives
        // null.
        return jobLegDao.getById(taskId)?.getServiceLineId()
    }

    override fun put(item: JobEntity): Long {
        return jobLegDao.put(JobLeg.mapper.fromCore(item))
    }

    override fun getById(primaryKey: Long): JobEntity? {
        return jobLegDao.getById(primaryKey)?.toCore()
    }

    override fun clear() {
        jobLegDao.clear()
    }

    override fun deleteByIds(vararg ids: Long) {
        // The vararg arrives as a LongArray, which the Room DAO accepts as it is.
        jobLegDao.deleteByIds(ids)
    }

    override fun getAll(): List<JobEntity> {
        return jobLegDao.getAll().map { it.toCore() }
    }

    override fun insertAll(list: List<JobEntity>) {
        return jobLegDao.insertAll(list.map { JobLeg.mapper.fromCore(it) })
    }

}
