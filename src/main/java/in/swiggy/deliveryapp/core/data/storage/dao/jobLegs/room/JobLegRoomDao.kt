/*
 * Room-level operations on job leg rows keyed by a Long, with put returning a Long and bulk delete
 * taking a LongArray.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.room

import `in`.swiggy.deliveryapp.core.data.entities.room.JobLeg

interface JobLegRoomDao {
    fun put(jobLeg: JobLeg): Long
    fun getById(primaryKey: Long): JobLeg?
    fun clear()
    fun deleteByIds(primaryKey: LongArray)
    fun getAll(): List<JobLeg>
    fun insertAll(items: List<JobLeg>)
    fun getNameById(id: Long): String
}
