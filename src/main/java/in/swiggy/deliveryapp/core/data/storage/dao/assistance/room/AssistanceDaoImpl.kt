/*
 * Adapts the Room assistance DAO to the core AssistanceDao. On writes, each OrderStatusMessage is
 * mapped to a room Assistance row through Assistance.mapper.fromCore, and on reads the rows are
 * mapped back with toCore. Change events pass through one PublishProcessor: whatever reaches
 * onUpdate is emitted to the Flowable returned by observeUpdates. The save and delete methods here
 * do not call onUpdate, so subscribers hear of those writes only if a caller reports them.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.room

import `in`.swiggy.deliveryapp.core.data.entities.core.OrderStatusMessage
import `in`.swiggy.deliveryapp.core.data.entities.room.Assistance
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class AssistanceDaoImpl(
    val assistanceDao: AssistanceRoomDao,
    val dbUpdatesSubject: PublishProcessor<SequencedEvent<Any>> = PublishProcessor.create()
) : AssistanceDao {
    /**
     * A PublishProcessor keeps no past events, so only subscribers attached at the moment of this
     * call receive the event.
     */
    override fun onUpdate(event: SequencedEvent<Any>) {
        dbUpdatesSubject.onNext(event)
    }

    override fun observeUpdates(): Flowable<SequencedEvent<Any>> = dbUpdatesSubject

    override fun deleteByOrderId(orderId: String) {
        assistanceDao.deleteByOrderId(orderId)
    }

    override fun saveAssistance(assistance: List<OrderStatusMessage>) {
        // The whole list is mapped first and then handed to the Room DAO in a single insertAll
        // call.
        assistanceDao.insertAll(assistance.map { Assistance.mapper.fromCore(it) })
    }

    override fun saveOne(assistanceData: OrderStatusMessage) {
        assistanceDao.insert(Assistance.mapper.fromCore(assistanceData))
    }

    override fun getByOrderId(orderId: String): List<OrderStatusMessage> {
        return assistanceDao.getByOrderId(orderId).map { it.toCore() }
    }

    override fun put(item: OrderStatusMessage): Long {
        TODO("Not yet implemented")
    }

    override fun getById(primaryKey: Long): OrderStatusMessage? {
        TODO("Not yet implemented")
    }

    override fun clear() {
        TODO("Not yet implemented")
    }

    override fun deleteByIds(vararg primaryKey: Long) {
        TODO("Not yet implemented")
    }

    override fun getAll(): List<OrderStatusMessage> {
        TODO("Not yet implemented")
    }

    override fun insertAll(items: List<OrderStatusMessage>) {
        TODO("Not yet implemented")
    }

}
