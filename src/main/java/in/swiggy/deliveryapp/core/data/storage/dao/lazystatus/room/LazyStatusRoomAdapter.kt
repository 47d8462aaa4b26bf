/*
 * Backs LazyStatusDao with the Room DAO. Each WorkEntity becomes a LazySyncData row through
 * LazySyncData.mapper on the way in, and each row turns back through toCore on the way out. Every
 * call goes straight to one Room query, with no caching or state of its own.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.room

import `in`.swiggy.deliveryapp.core.data.entities.core.WorkEntity
import `in`.swiggy.deliveryapp.core.data.entities.room.LazySyncData
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao

class LazyStatusRoomAdapter(
    private val lazySyncDataDao: LazyStatusRoomDao
): LazyStatusDao {
    override fun getByDeId(deId: String): List<WorkEntity> =
        lazySyncDataDao.getByDeId(deId = deId).map {
            it.toCore()
        }

    /**
     * countByEntityType yields the number of matching rows, so any count above zero means at least
     * one row of that type exists.
     */
    override fun hasEntityType(entityType: String): Boolean = lazySyncDataDao.countByEntityType(entityType) > 0

    override fun deleteByIds(vararg ids: Long) = lazySyncDataDao.deleteByIds(ids)

    override fun insertAll(list: List<WorkEntity>) =
        lazySyncDataDao.insertAll(list.map {
            LazySyncData.mapper.fromCore(it)
        })

    override fun setWorkerStatus(workerStatus: String) = lazySyncDataDao.updateWorkerStatus(workerStatus = workerStatus)

    override fun getById(id: Long): WorkEntity? = lazySyncDataDao.getById(id = id)?.toCore()

    override fun put(item: WorkEntity): Long = lazySyncDataDao.insert(
            LazySyncData.mapper.fromCore(item))

    override fun clear() = lazySyncDataDao.clear()

    override fun getAll(): List<WorkEntity> = lazySyncDataDao.getAll().map { it.toCore() }
}
