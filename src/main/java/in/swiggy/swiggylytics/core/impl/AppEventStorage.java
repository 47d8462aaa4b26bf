/*
 * Stores analytics Event objects as EventTable rows in an AppDatabase behind the EventStore
 * contract. Reads are wrapped in Observable.fromCallable with subscribeOn(Schedulers.io()), so
 * nothing runs until subscription. Writes go through RxSchedulers.fromCallableOn on
 * Schedulers.io() and are subscribed at once, so the caller returns before they happen. Every read
 * helper passes its rows to markEvents, which sets them in-memory and writes them back, so a load
 * both reads and updates. The static instance and database are shared by all callers and are set
 * only by getInstance, which must run before any other method.
 */
package in.swiggy.swiggylytics.core.impl;

import android.content.Context;

import in.swiggy.swiggylytics.core.interfaces.EventStore;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.store.AppDatabase;
import in.swiggy.swiggylytics.core.store.EventTable;
import in.swiggy.swiggylytics.core.utils.CollectionUtils;
import in.swiggy.swiggylytics.core.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppEventStorage implements EventStore {

    /**
     * One shared store, created lazily by getInstance and returned to every later caller.
     */
    public static AppEventStorage instance;
    /**
     * Assigned only inside getInstance; every DAO call in this class reads it, so it stays null
     * until getInstance has run.
     */
    public static AppDatabase database;

    /**
     * The context is not kept; the database is obtained in getInstance instead.
     */
    public AppEventStorage(Context context) {

    }

    /**
     * Synchronized so two threads cannot both see instance as null and build two stores. Later
     * calls return the first instance and ignore their context argument.
     */
    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppEventStorage(context);
            database = AppDatabase.getInstance(context);
        }

        return instance;
    }


    /**
     * Deferred until subscribed; the query and the marking then run on Schedulers.io().
     */
    @Override
    public Observable<List<EventTable>> loadRecent(final int recentMax) {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadRecentEvents(recentMax);
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same deferred pattern as loadRecent: all rows from getAllEvents are marked in-memory and
     * written back before the list is emitted.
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
     * The delete is queued on Schedulers.io() and the method returns without waiting, so a load
     * subscribed right after may still see the old rows.
     */
    @Override
    public void deleteAll() {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                database.getEventDao().deleteAllEvents();
                // The callable must return something; only the side effect matters, so a throwaway
                // Object is returned.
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
     * Emits one list with the getOrphanEvents(realTimeMax) rows first, then the
     * getDroppedEvents(nonRealTimeMax) rows, all marked in-memory.
     */
    @Override
    public Observable<List<EventTable>> loadRange(final int realTimeMax, final int nonRealTimeMax) {
        return Observable.fromCallable(new Callable<List<EventTable>>() {
            @Override
            public List<EventTable> call() throws Exception {
                return loadRealTimeAndNonRealTimeEvents(realTimeMax, nonRealTimeMax);
            }
        }).subscribeOn(Schedulers.io());
    }


    @Override
    public void vacuum() {
        // Nothing to do for this store.
    }

    /**
     * Runs resetEvents on Schedulers.io() without waiting; neither instance nor database is
     * cleared, so the store stays usable afterwards.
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
     * The event is read only when the queued callable runs, so changes made to it before then are
     * what gets written.
     */
    @Override
    public void insert(final Event event) {
        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                // A stored event is rewritten in place: its row id becomes the uid so the update
                // targets the existing row, and in-memory is cleared. Any other event is inserted
                // as a new row.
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
     * Trims rather than checks: when the row count exceeds takeMax, the excess goes to
     * markEventsOrphan, and true is emitted once that work succeeds.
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
     * Synchronized, so callers split their lists one at a time. The copy keeps later caller
     * changes out of the split. Only the two writes run later on Schedulers.io().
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

        // The split is frozen into arrays on the caller's thread, so the deferred callable only
        // reads fixed arrays; either may be empty.
        final EventTable[] etables = new EventTable[newEvents.size()];
        newEvents.toArray(etables);

        final EventTable[] uetables = new EventTable[oldEvents.size()];
        oldEvents.toArray(uetables);

        RxSchedulers.fromCallableOn(new Callable() {
            @Override
            public Object call() throws Exception {
                // New rows are inserted before existing rows are updated, both in one callable on
                // the same io thread.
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
     * A null batch or one with no events is ignored; otherwise insertAll splits the events into
     * updates and inserts.
     */
    @Override
    public void saveBatch(EventBatch eventBatch) {
        if (eventBatch != null && CollectionUtils.isNotEmpty(eventBatch.getEvents())) {
            insertAll(eventBatch.getEvents());
        }
    }

    /**
     * On subscription each batch event's row is deleted by row id, one DAO call per event, then
     * true is emitted; a thrown exception ends the Observable with that error instead.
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
     * Each loader copies the DAO result into a new ArrayList before marking it, so the emitted
     * list is that copy with the in-memory flag set.
     */
    private List<EventTable> loadRecentEvents(int limit) throws Exception {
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
     * Two queries feed one list, orphans capped by realTimeLimit and then dropped events capped by
     * nonRealTimeLimit, and a single markEvents call writes both back.
     */
    private List<EventTable> loadRealTimeAndNonRealTimeEvents(int realTimeLimit, int nonRealTimeLimit) throws Exception {
        List<EventTable> eventTables = new ArrayList<>();
        eventTables.addAll(database.getEventDao().getOrphanEvents(realTimeLimit));
        eventTables.addAll(database.getEventDao().getDroppedEvents(nonRealTimeLimit));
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
     * Example: with 120 rows and takeMax 100, allowedTrims is 20 and markEventsOrphan(20) runs;
     * with 80 rows it is -20 and nothing is marked. True is returned either way.
     */
    static private Boolean trimToLimit(int takeMax) throws Exception {
        int allowedTrims = database.getEventDao().countEvents() - takeMax;
        if(allowedTrims > 0) {
            database.getEventDao().markEventsOrphan(allowedTrims);
        }
        return true;
    }

    /**
     * Sets the flag on every row, then writes all of them back in one updateEvents call. The rows
     * changed are the same objects held in the caller's list, so returned lists carry the new
     * flag. An empty list still issues updateEvents with an empty array.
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
