/*
 * Room-level queries on assistance rows, which are read and deleted by order id; insert returns a
 * Long.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.room

import `in`.swiggy.deliveryapp.core.data.entities.room.Assistance

interface AssistanceRoomDao {
    fun getByOrderId(orderId: String): List<Assistance>
    fun insertAll(assistance: List<Assistance>)
    fun insert(assistance: Assistance): Long
    fun deleteByOrderId(orderId: String)
}
