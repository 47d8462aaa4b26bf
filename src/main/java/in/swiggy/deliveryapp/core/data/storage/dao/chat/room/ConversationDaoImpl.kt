/*
 * Adapts the Room conversation DAO to ConversationDao. On writes it maps ConversationEntity to the
 * room Conversation type, and on reads it maps back with toCore. Change events flow through one
 * PublishProcessor: put and any caller of onUpdate push into it, and observeUpdates hands out that
 * same processor as a Flowable. Only put publishes an event; deletes, timestamp updates and
 * removeAll leave the stream untouched.
 */
package `in`.swiggy.deliveryapp.core.data.storage.dao.chat.room

import `in`.swiggy.deliveryapp.core.data.entities.core.ConversationEntity
import `in`.swiggy.deliveryapp.core.data.entities.room.Conversation
import `in`.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao
import `in`.swiggy.deliveryapp.core.data.storage.updates.SequencedEvent
import `in`.swiggy.deliveryapp.core.data.storage.updates.UpdateType
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class ConversationDaoImpl(
    val conversationDao: ConversationRoomDao,
    val dbUpdatesSubject: PublishProcessor<SequencedEvent<Any>> = PublishProcessor.create()
) : ConversationDao {
    /**
     * Maps the core entity to its room type before storing; returns whatever Long put returns. The
     * stored conversation then goes out on the update stream.
     */
    override fun put(item: ConversationEntity): Long = conversationDao.put(Conversation.mapper.fromCore(item))
        .also { onUpdate(SequencedEvent(UpdateType.UPDATE, item)) }

    override fun getById(primaryKey: Long): ConversationEntity? {
        TODO("Not yet implemented")
    }

    override fun clear() {
        TODO("Not yet implemented")
    }

    override fun deleteByIds(vararg primaryKey: Long) {
        TODO("Not yet implemented")
    }

    override fun getAll(): List<ConversationEntity> {
        TODO("Not yet implemented")
    }

    override fun insertAll(items: List<ConversationEntity>) {
        TODO("Not yet implemented")
    }

    /**
     * Passes the Long ids straight through to the Room DAO and publishes no event.
     */
    override fun deleteConversationsByIds(ids: LongArray) {
        conversationDao.deleteByIds(ids)
    }

    override fun updateTimestamp(conversationId: String, timestamp: String) {
        // The String is parsed with toLongOrNull, so "1700" is stored as 1700, while text such as
        // "12:30" reaches the Room DAO as null.
        conversationDao.updateTimestamp(conversationId, timestamp.toLongOrNull())
    }

    override fun getConversation(conversationId: String): ConversationEntity? {
        return conversationDao.getConversation(conversationId)?.toCore()
    }

    override fun getAllIds(): Array<String> {
        return conversationDao.getAllIds()
    }

    override fun getByOrderId(orderId: String?): List<ConversationEntity> {
        // A null order id returns an empty list without querying the Room DAO.
        if (orderId != null) {
            return conversationDao.getByOrderId(orderId).map { it.toCore() }
        }
        return listOf()
    }

    override fun onUpdate(event: SequencedEvent<Any>) {
        dbUpdatesSubject.onNext(event)
    }

    override fun observeUpdates(): Flowable<SequencedEvent<Any>> = dbUpdatesSubject

    override fun removeAll() {
        // Calls the Room DAO's clear and publishes no update event.
        return conversationDao.clear()
    }

}
