/*
 * A generic storage contract keyed by a Long, which the assistance, conversation and job leg DAOs
 * extend.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao

interface GenericDao<T> {
    fun put(to: T): Long
    fun getById(primaryKey: Long): T?
    fun clear()
    fun deleteByIds(vararg primaryKey: Long)
    fun getAll(): List<T>
    fun insertAll(items: List<T>)
}
