/*
 * Keeps analytics Event objects as EventTable rows in a NonConfigAppDatabase behind the EventStore
 * contract, following the same read and write flow as AppEventStorage. Read methods return
 * Observables that query only once subscribed, on Schedulers.io(), and pass their rows to
 * markEvents, which sets the in-memory flag and writes them back before emitting. Write methods
 * queue their DAO call with RxSchedulers.fromCallableOn on Schedulers.io() and subscribe
 * immediately, returning before the write happens. The shared static database is set only by
 * getInstance, so that must be called before anything else. Here vacuum deletes orphan events, and
 * loadRange reads from one query.
 */
package in.swiggy.swiggylytics.core.impl;

import android.content.Context;

import in.swiggy.swiggylytics.core.interfaces.EventStore;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.store.EventTable;
import in.swiggy.swiggylytics.core.store.NonConfigAppDatabase;
import in.swiggy.swiggylytics.core.utils.CollectionUtils;
import in.swiggy.swiggylytics.core.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NonConfigEventStorage implements EventStore {

    /**
     * Shared store created on the first getInstance call and handed back on every later one.
     */
    public static NonConfigEventStorage instance;
    /**
     * Set only in getInstance together with instance; every DAO access here reads it, so it is
     * null until getInstance has run.
     */
    public static NonConfigAppDatabase database;

    /**
     * The context argument is not stored; the database is opened through getInstance.
     */
    public NonConfigEventStorage(Context context) {

    }

    /**
     * Synchronized so concurrent first calls cannot create two stores; the context given on later
     * calls has no effect.
     */
    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new NonConfigEventStorage(context);
            database = NonConfigAppDatabase.getInstance(context);
        }

        return instance;
    }


    /**
     * Nothing runs until the result is subscribed. The query and the in-memory marking then both
     * run on Schedulers.io().
     */
    @Override
    public Observable<List<EventTable>> loadRecent(final int recentMax) {

        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadOldestEvents(recentMax);
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Deferred until subscribed; every row from getAllEvents is marked in-memory and written back
     * before the list is emitted.
     */
    @Override
    public Observable<List<EventTable>> loadAll() {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadAllEvents();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Queues deleteAllEvents on Schedulers.io() and returns at once, so rows can still be read for
     * a short while after this call.
     */
    @Override
    public void deleteAll() {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                database.getEventDao().deleteAllEvents();
                // Only the side effect matters; the callable returns a throwaway Object because it
                // must return something.
                return new Object();
            }
        }, Schedulers.io())
                .subscribe();
    }

    @Override
    public Observable<List<EventTable>> loadPending() {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadUnsyncedEvents();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The list comes from getOrphanEvents(realTimeMax) alone, the same query loadOrphans uses,
     * with those rows marked in-memory.
     */
    @Override
    public Observable<List<EventTable>> loadRange(final int realTimeMax, final int nonRealTimeMax) {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadRealTimeEvents(realTimeMax);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Deletes rows: deleteOrphanEvents runs on Schedulers.io() after this method has already
     * returned.
     */
    @Override
    public void vacuum() {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                database.getEventDao().deleteOrphanEvents();
                return new Object();
            }
        }, Schedulers.io())
                .subscribe();
    }

    /**
     * Queues resetEvents without waiting; the static instance and database stay set, so the store
     * remains usable after close.
     */
    @Override
    public void close() {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                database.getEventDao().resetEvents();
                return new Object();
            }
        }, Schedulers.io())
                .subscribe();
    }

    @Override
    public Observable<List<EventTable>> loadBatch(final int takeMax) {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadNewestEvents(takeMax);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * The captured event is read when the io callable runs, not when insert is called, so edits
     * made in between are written.
     */
    @Override
    public void insert(final Event event) {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                // Stored events update their existing row, with the row id copied into uid and
                // in-memory cleared; all other events become new rows.
                if (event.isStored()) {
                    EventTable oldEvent = EventTable.fromEvent(event);
                    oldEvent.setUid(event.getRowId());
                    oldEvent.setInMemory(false);
                    database.getEventDao().updateEvent(oldEvent);
                } else {
                    database.getEventDao().insertEvent(EventTable.fromEvent(event));
                }
                return new Object();
            }
        }, Schedulers.io()).subscribe();
    }

    /**
     * When the row count is above takeMax, the surplus count is passed to markEventsOrphan; the
     * Observable then emits true.
     */
    @Override
    public Observable<Boolean> existsBatch(final int takeMax) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return trimToLimit(takeMax);
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fire-and-forget call to clearMemoryEvents on Schedulers.io().
     */
    @Override
    public void clearOld() {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                database.getEventDao().clearMemoryEvents();
                return new Object();
            }
        }, Schedulers.io())
                .subscribe();
    }

    /**
     * Synchronized, so concurrent callers split their lists one at a time. The input is copied
     * first, so later changes by the caller do not alter the split. Only the database writes are
     * deferred to Schedulers.io().
     */
    @Override
    public synchronized void insertAll(final List<Event> events) {
        final List<Event> eventsListCopy = new ArrayList<>();
        eventsListCopy.addAll(events);

        List<EventTable> oldEvents = new ArrayList<>();
        List<EventTable> newEvents = new ArrayList<>();
        for (Event event : eventsListCopy) {
            if (event.isStored()) {
                EventTable oldEvent = EventTable.fromEvent(event);
                oldEvent.setUid(event.getRowId());
                oldEvent.setInMemory(false);
                oldEvents.add(oldEvent);
            } else {
                newEvents.add(EventTable.fromEvent(event));
            }
        }

        // Arrays are built on the caller's thread, so the queued callable sees a fixed split;
        // either array may be empty.
        final EventTable[] etables = new EventTable[newEvents.size()];
        newEvents.toArray(etables);

        final EventTable[] uetables = new EventTable[oldEvents.size()];
        oldEvents.toArray(uetables);

        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                // Inserts run before updates, in one callable on a single io thread.
                database.getEventDao().insertEvents(etables);
                database.getEventDao().updateEvents(uetables);
                return new Object();
            }
        }, Schedulers.io()).subscribe();
    }

    @Override
    public Observable<List<EventTable>> loadOrphans(final int takeMax) {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadPriorityEvents(takeMax);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Null batches and batches without events are skipped; the rest go through insertAll.
     */
    @Override
    public void saveBatch(EventBatch eventBatch) {
        if (eventBatch != null && CollectionUtils.isNotEmpty(eventBatch.getEvents())) {
            insertAll(eventBatch.getEvents());
        }
    }

    /**
     * Deletes each batch event by row id on subscription, then emits true; a null batch throws a
     * NullPointerException inside the callable, which the Observable emits as an error.
     */
    @Override
    public Observable<Boolean> isBatchSaved(final EventBatch eventBatch) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return deleteBatchEvents(eventBatch);
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Every loader copies the DAO result into a fresh ArrayList and marks it, so the caller gets
     * that copy with the in-memory flag already set.
     */
    private List<EventTable> loadOldestEvents(int limit) throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getInMemoryEvents(limit));
        markEvents(eventTables, true);
        return eventTables;
    }

    private List<EventTable> loadAllEvents() throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getAllEvents());
        markEvents(eventTables, true);
        return eventTables;
    }

    /**
     * Uses the same query and limit as loadPriorityEvents.
     */
    private List<EventTable> loadRealTimeEvents(int limit) throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getOrphanEvents(limit));
        markEvents(eventTables, true);
        return eventTables;
    }

    private List<EventTable> loadUnsyncedEvents() throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getDropEvents());
        markEvents(eventTables, true);
        return eventTables;
    }

    private List<EventTable> loadNewestEvents(int limit) throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getDroppedEvents(limit));
        markEvents(eventTables, true);
        return eventTables;
    }

    private List<EventTable> loadPriorityEvents(int limit) throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getOrphanEvents(limit));
        markEvents(eventTables, true);
        return eventTables;
    }

    static private Boolean deleteBatchEvents(EventBatch eventBatch) throws Exception {
        for (Event event: eventBatch.getEvents()) {
            database.getEventDao().deleteEventById(event.getRowId());
        }
        return true;
    }

    /**
     * Example: with 50 rows and takeMax 50, allowedTrims is 0, which is not above 0, so nothing is
     * marked; with 70 rows, markEventsOrphan(20) runs.
     */
    static private Boolean trimToLimit(int takeMax) throws Exception {
        int allowedTrims = database.getEventDao().countEvents() - takeMax;
        if(allowedTrims > 0) {
            database.getEventDao().markEventsOrphan(allowedTrims);
        }
        return true;
    }

    /**
     * Sets the flag on each row and saves them all through one updateEvents call; since these are
     * the caller's own objects, the emitted list shows the new flag. An empty list still sends an
     * empty array to updateEvents.
     */
    public final void markEvents(List<EventTable> eventTables, boolean inMemory) {
        EventTable[] tables = new EventTable[eventTables.size()];
        eventTables.toArray(tables);
        for (EventTable eventTable: tables) {
            eventTable.setInMemory(inMemory);
        }
        database.getEventDao().updateEvents(tables);
    }
}
