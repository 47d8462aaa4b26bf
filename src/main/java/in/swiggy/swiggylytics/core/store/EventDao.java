/*
 * Declares the event-table operations both Room databases expose: single and varargs inserts and
 * updates, and queries limited by a size or count for batched, dropped, orphan and in-memory rows.
 * It also covers deletes by id or in bulk, plus calls that clear, mark or reset rows. Every row is
 * an EventTable entity.
 */
package in.swiggy.swiggylytics.core.store;

import java.util.List;

/**
 * Shared by both databases: AppDatabase_Impl returns EventDaoImpl, and NonConfigAppDatabase_Impl
 * returns NonConfigEventDaoImpl.
 */
public interface EventDao {

    void insertEvent(EventTable event);

    void updateEvent(EventTable event);

    void updateEvents(EventTable... events);

    void insertEvents(EventTable... events);

    List<EventTable> getAllEvents();

    List<EventTable> getBatchedEvents(int size);

    List<EventTable> getDroppedEvents(int size);

    void deleteEventById(int eventId);

    void deleteAllEvents();

    int countEvents();

    List<EventTable> getOrphanEvents(int count);

    List<EventTable> getInMemoryEvents(int count);

    void clearMemoryEvents();

    void markEventsOrphan(int clearEvents);

    List<EventTable> getDropEvents();

    void deleteOrphanEvents();

    void resetEvents();
}
