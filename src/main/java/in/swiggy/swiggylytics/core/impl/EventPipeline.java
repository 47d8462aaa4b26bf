/*
 * Connects an in-memory event queue, a batch dispatcher, two persistent event stores and a job
 * scheduler into one process-wide pipeline built on RxJava subscriptions. The constructor builds
 * each collaborator from one config and then wires three kinds of streams: queue batches feed the
 * dispatcher, dispatcher results trim the queue, and queue output is persisted to the stores.
 * onPause moves everything still held in the queue and dispatcher into the stores. It also
 * replaces the dispatcher's refill listeners with clean-up handlers. onResume schedules a delayed
 * restore that re-subscribes the refill listeners and reloads events from the stores into the
 * queue. Subscriber callbacks run on the io scheduler, so they can overlap with lifecycle calls.
 */
package in.swiggy.swiggylytics.core.impl;

import android.content.Context;

import in.swiggy.swiggylytics.Swiggylytics;
import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.interfaces.EventController;
import in.swiggy.swiggylytics.core.interfaces.EventQueue;
import in.swiggy.swiggylytics.core.interfaces.EventRepository;
import in.swiggy.swiggylytics.core.interfaces.EventStore;
import in.swiggy.swiggylytics.core.interfaces.Logger;
import in.swiggy.swiggylytics.core.jobs.WorkManagerUtil;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.models.config.RemoteConfig;
import in.swiggy.swiggylytics.core.store.EventTable;
import in.swiggy.swiggylytics.core.utils.CollectionUtils;
import in.swiggy.swiggylytics.core.utils.JsonHttpClientProvider;
import in.swiggy.swiggylytics.core.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds one shared instance in a static field; its fields are public and mutable, so other code
 * can replace subscriptions or flags between calls.
 */
public class EventPipeline {

    public static final String TAG = "a1";
    /**
     * Holds the application context weakly; hasContext reports whether it is still reachable, and
     * every enabled check is guarded by it.
     */
    public WeakReference<Context> contextRef;
    /**
     * Set by the first getInstance call; later calls return it and ignore their arguments.
     */
    public static EventPipeline instance;

    public final EventQueue eventManager;
    public final EventController jobScheduler;
    public final EventRepository dispatcher;
    public final EventStore realTimeStore;
    public final EventStore nonConfigStore;
    /**
     * Collects the queue-to-dispatcher, dispatcher-to-queue and queue-to-store subscriptions; none
     * of the lifecycle methods here dispose it, so persisting continues across backups.
     */
    public CompositeDisposable eventManagerSubscriptions = new CompositeDisposable();
    /**
     * The three dispatcher listeners that refill the queue; backUpEventsAndScheduleJob disposes
     * them and restoreEvents re-creates them.
     */
    public CompositeDisposable realTimeSubscriptions = new CompositeDisposable();
    /**
     * The clean-up handlers installed during backup; restoreEvents disposes them before reloading.
     */
    public CompositeDisposable nonConfigSubscriptions = new CompositeDisposable();
    public final ConfigManager config;
    public final Logger logger;
    /**
     * This class only reads it: when false, restores pass a non-config limit of 0, so
     * loadNonConfigEvents returns at once, and restoreNonConfigEvents does nothing.
     */
    public boolean nonConfigEnabled = false;
    /**
     * The last store query chosen by loadRealTimeEvents, kept so backup can reach it.
     */
    public Observable<List<EventTable>> realTimeResults;
    public Observable<List<EventTable>> nonConfigResults;

    /**
     * Config is built first because the scheduler, HTTP client, queue and dispatcher all take it;
     * the subscribe calls come last because they read the final fields assigned above.
     */
    public EventPipeline(Context context, OkHttpClient okHttpClient,
                          RemoteConfig builder, Logger logger,
                          boolean isNonConfigSwiggylyticsEnabled) {

        // Keeping only the application context stops the pipeline from holding an Activity alive.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.logger = logger;
        eventManagerSubscriptions = new CompositeDisposable();
        config = DefaultConfigManager.getInstance(
                builder, logger, context, isNonConfigSwiggylyticsEnabled
        );
        jobScheduler = BatteryAwareDispatchPolicy.getInstance(context, config);
        // A null client makes a new one from config; a caller's client is instead passed through
        // withRetryInterceptor with the same config.
        OkHttpClient client = okHttpClient == null
                ? JsonHttpClientProvider.createClient(config) : JsonHttpClientProvider.withRetryInterceptor(okHttpClient, config);

        eventManager =  EventDispatcher.createInstance(config, jobScheduler, logger);  //pass config
        realTimeStore = AppEventStorage.getInstance(context);
        nonConfigStore = NonConfigEventStorage.getInstance(context);
        dispatcher = HttpBatchDispatcher.getInstance(client, logger, config, context); //pass config

        // subscribeDispatcher and subscribeStores use the eventManager, realTimeStore and
        // nonConfigStore fields, so these calls must stay after those assignments.
        subscribeEventManager(eventManager);
        subscribeDispatcher(dispatcher);
        subscribeRealTime(dispatcher);
        subscribeStores(eventManager);

    }

    /**
     * Lazy singleton: the arguments matter only on the call that creates the instance.
     */
    public static EventPipeline getInstance(Context context, OkHttpClient okHttpClient,
                                            RemoteConfig builder, Logger logger, boolean
                                                    isNonConfigSwiggylyticsEnabled) {
        if (instance == null)
            instance = new EventPipeline(context, okHttpClient, builder, logger,
                    isNonConfigSwiggylyticsEnabled);
        return instance;
    }

    /**
     * Handles each batch from dispatcher.observeBatches, first setting the queue's flushing flag.
     * For an orphan batch with stored events, draining waits for realTimeStore.isBatchSaved to
     * emit; the emitted value is ignored, so any onNext drains. If it errors or completes without
     * a value, nothing drains. Other batches drain at once.
     */
    private void onNoPendingRealTime(EventBatch batch) throws Exception {

        eventManager.setFlushing(true);
        logger.logInfo(TAG, "noPendingInRealTimeDispatch called");
        if (batch.hasStoredEvents() && batch.isOrphan()) {
            realTimeStore.isBatchSaved(batch).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                    drainRealTimeBatch(batch);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            drainRealTimeBatch(batch);
        }

    }

    /**
     * Same flow as onNoPendingRealTime for dispatcher.observeOrphanBatches, but it sets auto flush
     * and ends in drainNonRealTimeBatch.
     */
    private void onNoPendingNonRealTime(EventBatch batch) throws Exception {

        eventManager.setAutoFlush(true);
        logger.logInfo(TAG, "noPendingInNonRealTimeDispatch called");
        if (batch.hasStoredEvents() && batch.isOrphan()) {
            realTimeStore.isBatchSaved(batch).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                    drainNonRealTimeBatch(batch);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            drainNonRealTimeBatch(batch);
        }
    }

    /**
     * Same flow for dispatcher.observeRealTimeBatches, but it pauses the queue and checks the
     * non-config store before drainNonConfigBatch.
     */
    private void onNoPendingNonConfig(EventBatch batch) throws Exception {

        eventManager.setPaused(true);
        logger.logInfo(TAG, "noPendingInNonConfigDispatch called");
        if (batch.hasStoredEvents() && batch.isOrphan()) {
            nonConfigStore.isBatchSaved(batch).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                    drainNonConfigBatch(batch);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            drainNonConfigBatch(batch);
        }
    }

    /**
     * The three removeOrphans handlers are active only between a backup and the next restore; each
     * ignores its batch and runs one maintenance call on a store.
     */
    private void removeOrphansRealTime(EventBatch batch) throws Exception {

        logger.logInfo(TAG, "remove orphans called");
        realTimeStore.close();
    }

    private void removeOrphansRealTimeBatched(EventBatch batch) throws Exception {

        logger.logInfo(TAG, "remove orphans called");
        realTimeStore.clearOld();
    }

    private void removeOrphansNonConfig(EventBatch batch) throws Exception {

        logger.logInfo(TAG, "remove orphans called");
        nonConfigStore.vacuum();
    }

    /**
     * Receives batches from the queue's observeNonConfigBatches; auto flush is turned off before
     * the batch goes to dispatcher.saveBatch.
     */
    private void dispatchRealTimeBatch(EventQueue eventQueue, EventBatch batch) throws Exception {

        eventQueue.setAutoFlush(false);
        dispatcher.saveBatch(batch);
    }

    /**
     * Receives observeBatchedBatches output; clears the flushing flag, then passes the batch to
     * dispatcher.deleteBatch.
     */
    private void dispatchNonRealTimeBatch(EventQueue eventQueue, EventBatch batch) throws Exception {

        eventQueue.setFlushing(false);
        dispatcher.deleteBatch(batch);
    }

    /**
     * Receives observeQueue output; unpauses the queue, then passes the batch to
     * dispatcher.updateBatch.
     */
    private void dispatchNonConfigBatch(EventQueue eventQueue, EventBatch batch) throws Exception {

        eventQueue.setPaused(false);
        dispatcher.updateBatch(batch);
    }

    /**
     * Drops the events of a batch the dispatcher has reported from the in-memory queue.
     */
    private void processNextRealTime(EventBatch batch) throws Exception {

        eventManager.removeAll(batch.getEvents());
    }

    private void processNextNonRealTime(EventBatch batch) throws Exception {

        eventManager.removeAll(batch.getEvents());
    }

    /**
     * Runs on the io scheduler through scheduleRestore and returns a placeholder object because it
     * is a Callable. It empties both stores and flushes the queue, and clears the queue when
     * enabled. It then stops clean-up handlers and restores refill listeners before loading. For
     * the limits, a negative value selects a full or range query, zero skips, and a positive value
     * is a row count.
     */
    private Object restoreEvents(final int limit, final boolean realTimeBatched, final boolean realTimePending, final int nonConfigLimit) throws Exception {

        realTimeStore.deleteAll();
        nonConfigStore.deleteAll();
        eventManager.flushAll();
        logger.logInfo(TAG, "restoreEvents Restoring ---");
        if (hasContext()) {
            if (Swiggylytics.isEnabled(contextRef.get())) {
                eventManager.clear();
            }
        }

        // Disposing first keeps backup clean-up handlers from acting on the batches that the
        // reload is about to produce.
        nonConfigSubscriptions.dispose();
        // After a backup the old composite is disposed, and a disposed CompositeDisposable
        // disposes anything added to it, so subscribeRealTime must build a new one.
        if (realTimeSubscriptions.isDisposed())
            subscribeRealTime(dispatcher);
        loadRealTimeEvents(limit, realTimeBatched, realTimePending);
        loadNonConfigEvents(nonConfigLimit);
        return new Object();
    }

    /**
     * The two branches exclude each other: when enabled it only tops up, and when disabled it
     * refills only an empty real-time deque after an orphan batch. That refill passes
     * batched=false, so loadRealTimeEvents uses loadBatch(purgeThreshold), or loadAll when the
     * threshold is negative.
     */
    public final void drainNonRealTimeBatch(EventBatch batch) {

        topUpNonRealTime();
        if (hasContext()) {
            if (!Swiggylytics.isEnabled(contextRef.get())) {
                if (eventManager.getRealTimeEvents().size() == 0 && batch.isOrphan()) {
                    int purgeThreshold = config.getPurgeThreshold();
                    loadRealTimeEvents(purgeThreshold, false, true);
                }

            }
        }

    }

    /**
     * Loads the shortfall between the per-batch maximum and the queue's getMaxSize. For example,
     * 50 - 30 = 20 unpauses the scheduler and calls loadBatch(20); a result of 0 or less does
     * nothing.
     */
    public final void topUpNonRealTime() {
        if (hasContext()) {
            if (Swiggylytics.isEnabled(contextRef.get())) {
                int maxEventsPerBatch = config.getMaxEventsPerBatch();
                int pendingCount = eventManager.getMaxSize();
                int diff = maxEventsPerBatch - pendingCount;
                if (diff > 0) {
                    jobScheduler.setPaused(false);
                    loadRealTimeEvents(diff, false, true);
                }
            }
        }
    }

    /**
     * Tops up first; when disabled, an empty batched deque after an orphan batch triggers a
     * batched, non-pending load. That load uses loadOrphans(purgeThreshold), or loadPending when
     * the threshold is negative. An empty result falls back to the unbatched query.
     */
    public final void drainRealTimeBatch(EventBatch batch) {
        this.topUpRealTime();
        if (hasContext()) {
            if (!Swiggylytics.isEnabled(contextRef.get())) {
                // if queue is empty, kick it up
                if (eventManager.getBatchedEvents().size() == 0 && batch.isOrphan()) {
                    int purgeThreshold = config.getPurgeThreshold();
                    loadRealTimeEvents(purgeThreshold, true, false);
                }
            }
        }


    }

    /**
     * Loads the shortfall between the stored-event maximum and the queue's dropped count. For
     * example, 100 - 40 = 60 calls setRealTime(false) and then loadOrphans(60).
     */
    public final void topUpRealTime() {
        if (hasContext()) {
            if (Swiggylytics.isEnabled(contextRef.get())) {
                int maxEventsPerBatch = config.getMaxStoredEvents();
                int pendingCount = eventManager.getDroppedCount();
                int diff = maxEventsPerBatch - pendingCount;
                if (diff > 0) {
                    jobScheduler.setRealTime(false);
                    loadRealTimeEvents(diff, true, false);
                }
            }
        }

    }

    /**
     * Null means the weak reference was cleared; callers then skip all enabled-dependent work.
     */
    public final boolean hasContext() {
        return contextRef.get() != null;
    }

    /**
     * Maps each dispatcher stream to a refill handler. The field is replaced, not disposed, so
     * this is called only from the constructor and from restoreEvents once the old set is
     * disposed.
     */
    public final void subscribeRealTime(EventRepository dispatcher) {

        realTimeSubscriptions = new CompositeDisposable();

        Disposable orphans = dispatcher
                .observeBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::onNoPendingRealTime, logger::logThrowable);

        Disposable nonRealTime = dispatcher
                .observeOrphanBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::onNoPendingNonRealTime, logger::logThrowable);

        Disposable nonConfig = dispatcher
                .observeRealTimeBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::onNoPendingNonConfig, logger::logThrowable);

        realTimeSubscriptions.add(orphans);
        realTimeSubscriptions.add(nonRealTime);
        realTimeSubscriptions.add(nonConfig);

    }

    /**
     * Disposes the previous clean-up set first, so repeated backups do not stack handlers. It
     * listens to the same three dispatcher streams as subscribeRealTime, but with removal
     * handlers.
     */
    public final void subscribeOrphanRemoval(EventRepository dispatcher) {

        nonConfigSubscriptions.dispose();
        nonConfigSubscriptions = new CompositeDisposable();
        Disposable orphans = dispatcher
                .observeBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::removeOrphansRealTime, logger::logThrowable);
        Disposable nonRealTime = dispatcher
                .observeOrphanBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::removeOrphansRealTimeBatched, logger::logThrowable);
        Disposable nonConfig = dispatcher
                .observeRealTimeBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::removeOrphansNonConfig, logger::logThrowable);
        nonConfigSubscriptions.add(orphans);
        nonConfigSubscriptions.add(nonRealTime);
        nonConfigSubscriptions.add(nonConfig);

    }


    /**
     * connect event queue with event repo
     */
    public final void subscribeEventManager(EventQueue eventManager) {

        // Exceptions thrown by the handlers are passed to logThrowable; under RxJava rules, that
        // error also ends the stream's subscription.
        Disposable orphans = eventManager
                .observeNonConfigBatches()
                .observeOn(Schedulers.io())
                .subscribe((batch) -> dispatchRealTimeBatch(eventManager, batch), logger::logThrowable);

        Disposable nonRealTime = eventManager
                .observeBatchedBatches()
                .observeOn(Schedulers.io())
                .subscribe((batch) -> dispatchNonRealTimeBatch(eventManager, batch), logger::logThrowable);

        Disposable nonConfig = eventManager
                .observeQueue()
                .observeOn(Schedulers.io())
                .subscribe((batch) -> dispatchNonConfigBatch(eventManager, batch), logger::logThrowable);

        eventManagerSubscriptions.add(nonRealTime);
        eventManagerSubscriptions.add(orphans);
        eventManagerSubscriptions.add(nonConfig);
    }

    /***
     * subscribe observers
     */
    public final void subscribeDispatcher(EventRepository dispatcher) {

        // event removal
        Disposable batch = dispatcher.observeNonConfigBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::processNextRealTime, logger::logThrowable);

        // event removal from this stuff
        Disposable events = dispatcher.observeEvents()
                .observeOn(Schedulers.io())
                .subscribe(eventManager::removeEvent, logger::logThrowable);

        // Batched batches trim the queue the same way as the first stream.
        Disposable batched = dispatcher.observeBatchedBatches()
                .observeOn(Schedulers.io())
                .subscribe(this::processNextNonRealTime, logger::logThrowable);

        eventManagerSubscriptions.add(batch);
        eventManagerSubscriptions.add(events);
        eventManagerSubscriptions.add(batched);

    }

    /**
     * Persists queue output: whole batches and orphans go to realTimeStore, and single events and
     * observeAll batches go to nonConfigStore. These subscriptions are not disposed by backup.
     */
    public final void subscribeStores(EventQueue eventManager) {

        Disposable allBatchedBatches = eventManager
                .observeAllBatches()
                .observeOn(Schedulers.io())
                .subscribe(realTimeStore::saveBatch, logger::logThrowable);

        Disposable orphans = eventManager
                .observeOrphans()
                .observeOn(Schedulers.io())
                .subscribe(realTimeStore::insert, logger::logThrowable);

        Disposable allEvents = eventManager
                .observeEvents()
                .observeOn(Schedulers.io())
                .subscribe(nonConfigStore::insert, logger::logThrowable);

        Disposable allNonConfigBatches = eventManager
                .observeAll()
                .observeOn(Schedulers.io())
                .subscribe(nonConfigStore::saveBatch, logger::logThrowable);

        eventManagerSubscriptions.add(allBatchedBatches);
        eventManagerSubscriptions.add(orphans);
        eventManagerSubscriptions.add(allEvents);
        eventManagerSubscriptions.add(allNonConfigBatches);

    }

    /**
     * Backs up with early work scheduling, then starts the job scheduler.
     */
    public void onPause() {

        backUpEvents();
        jobScheduler.start();
    }

    public void onResume() {

        // Any emission from existsBatch schedules a full restore, whatever its boolean value. When
        // non-config is enabled, restoreNonConfigEvents can schedule a second restore.
        this.realTimeStore.existsBatch(config.getPriorityThreshold())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean second) {

                        restoreAllEvents();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        restoreNonConfigEvents();
        // The restore itself runs later on the io scheduler, so it can run after the scheduler has
        // been stopped.
        jobScheduler.stop();
    }

    /**
     * Chooses the query: batched and pending uses loadRange when negative and loadRecent
     * otherwise; batched alone uses loadPending or loadOrphans; anything else uses loadAll or
     * loadBatch. For example, restoreAllEvents passes (-1, true, true), which selects
     * loadRange(maxStoredEvents, maxEventsPerBatch).
     */
    public final void loadRealTimeEvents(final int limit, boolean batched, boolean pendingEvents) {
        if (limit == 0) return;
        List<Event> events = new ArrayList<>();
        if (batched && pendingEvents) {
            if (limit < 0) {
                realTimeResults = realTimeStore.loadRange(config.getMaxStoredEvents(), config.getMaxEventsPerBatch()); // pass in stored and event per batch properties
            } else {
                realTimeResults = realTimeStore.loadRecent(limit);
            }
        } else if (batched) {
            if (limit < 0) {
                realTimeResults = realTimeStore.loadPending();
            } else {
                realTimeResults = realTimeStore.loadOrphans(limit);
            }
        } else {
            if (limit < 0) realTimeResults = realTimeStore.loadAll();
            else {
                realTimeResults = realTimeStore.loadBatch(limit);
            }
        }

        // Rows are turned into events with the false flag and handed to the queue's restore. Any
        // error from the query is ignored.
        realTimeResults.subscribe(new Observer<List<EventTable>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<EventTable> eventTables) {

                if (eventTables.size() > 0) {
                    logger.logInfo(TAG, "processEventsFromDB fromDB " + eventTables.size());
                    for (EventTable eventTable : eventTables) {
                        Event event = Event.fromTable(eventTable, false);
                        events.add(event);
                    }
                    eventManager.restore(events);
                } else {
                    // This retry passes batched=false, so it reaches the unbatched branch and
                    // recurses at most one level.
                    if (batched && !pendingEvents) {
                        if (hasContext()) {
                            if (!Swiggylytics.isEnabled(contextRef.get())) {
                                loadRealTimeEvents(limit, false, true);
                            }
                        }
                    }
                }
                logger.logInfo(TAG, "processEventsFromDB Restored ---");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A negative limit selects loadRange with thread-pool size and per-batch maximum; a positive
     * limit uses loadRecent. Rows become events with the true flag and go to enqueueAll, and an
     * empty result does nothing.
     */
    public final void loadNonConfigEvents(int limit) {
        if (limit == 0) return;
        List<Event> events = new ArrayList<>();
        if (limit < 0)
            nonConfigResults = nonConfigStore.loadRange(config.getThreadPoolSize(), config.getMaxEventsPerBatch());
        else nonConfigResults = nonConfigStore.loadRecent(limit);
        nonConfigResults.subscribe(new Observer<List<EventTable>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<EventTable> eventTables) {

                if (eventTables.size() > 0) {
                    logger.logInfo(TAG, "processEventsFromNonConfigDB fromDB " + eventTables.size());
                    for (EventTable eventTable : eventTables) {
                        Event event = Event.fromTable(eventTable, true);
                        events.add(event);
                    }
                    eventManager.enqueueAll(events);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void flushRealTimeEvents() {

        eventManager.clear();
    }

    /**
     * Requests a full real-time restore (-1) and a full non-config restore only when
     * nonConfigEnabled; otherwise the non-config limit is 0, which skips it.
     */
    public void restoreAllEvents() {

        scheduleRestore(-1, nonConfigEnabled ? -1 : 0, true, true);
    }

    /**
     * Wraps restoreEvents in a Callable run on the io scheduler after a 4 ms delay; the result is
     * discarded.
     */
    public final void scheduleRestore(final int limit, final int nonConfigLimit, final boolean realTimeBatched, final boolean realTimePending) {

        final Callable<Object> callable = () -> restoreEvents(limit, realTimeBatched, realTimePending, nonConfigLimit);
        RxSchedulers.fromCallableDelayed(callable, 4L, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe();
    }

    /**
     * With purgeThreshold 20 this reloads through loadOrphans(20), and loads non-config through
     * loadRecent(maxRetries) only when enabled.
     */
    public void restoreBatch() {
        int storeThreshold = config.getPurgeThreshold();
        scheduleRestore(storeThreshold, nonConfigEnabled ? config.getMaxRetries() : 0, true, false);
    }


    /**
     * Does nothing unless nonConfigEnabled; any existsBatch emission on the non-config store
     * schedules a full restore.
     */
    public void restoreNonConfigEvents() {

        if (this.nonConfigEnabled)
            this.nonConfigStore.existsBatch(config.getPriorityThreshold()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean second) {

                    restoreAllEvents();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Clears the scheduler's jobs before resetting the queue; the stores are left untouched.
     */
    public void reset() {

        jobScheduler.clearAll();
        eventManager.reset();
    }

    /**
     * Guards against a null context, since backup passes contextRef.get(), which is null once the
     * reference is cleared.
     */
    public final void scheduleJobEarly(Context context) {
        if (context == null) {
            logger.logDebug(TAG, "Null context in scheduleEarly()");
            return;
        }
        WorkManagerUtil.scheduleEarlyWork(config, context);
    }

    public final void scheduleJobLately(Context context) {
        if (context == null) {
            logger.logDebug(TAG, "Null context in scheduleJobLately()");
            return;
        }
        WorkManagerUtil.scheduleLateWork(config, context);
    }

    /**
     * Only enqueues; persistence and dispatch follow from the queue subscriptions.
     */
    public void enqueueEvent(Event event) {

        eventManager.enqueue(event);
    }

    /**
     * Deletes rows in both stores; the in-memory queue is left as it is.
     */
    public void clearStores() {

        realTimeStore.deleteAll();
        nonConfigStore.deleteAll();
    }

    public void backUpEvents() {

        backUpEventsAndScheduleJob(false);

    }

    /**
     * Flushes the queue and stops the refill listeners before draining, so dispatcher callbacks
     * cannot reload events into the deques being emptied. withJobScheduler chooses late work (from
     * the scheduler) over early work (from onPause).
     */
    public final void backUpEventsAndScheduleJob(boolean withJobScheduler) {

        logger.logInfo(TAG, "backUpEventsAndScheduleJob Backingup events --- ");
        eventManager.flush();
        realTimeSubscriptions.dispose();

        if (realTimeResults != null) {
            realTimeResults.unsubscribeOn(Schedulers.io());
        }

        if (nonConfigResults != null) {
            nonConfigResults.unsubscribeOn(Schedulers.io());
        }

        // Clean-up handlers take over the dispatcher streams until the next restore.
        subscribeOrphanRemoval(dispatcher);

        LinkedBlockingDeque<Event> batchedEvents = eventManager.getBatchedEvents();
        LinkedBlockingDeque<Event> realTimeEvents = eventManager.getRealTimeEvents();
        LinkedBlockingDeque<Event> pendingEvents = eventManager.getPendingEvents();

        Event nextEvent = dispatcher.getNextEvent();
        EventBatch currentBatch = dispatcher.getCurrentBatch();
        EventBatch prevBatch = dispatcher.getLatestBatch();
        EventBatch pendingBatch = dispatcher.getPendingBatch();

        // Work is scheduled only if at least one of the three deques or four dispatcher items
        // holds something.
        if (CollectionUtils.anyNotEmpty(batchedEvents, realTimeEvents, pendingEvents)
                || nextEvent != null || currentBatch != null || prevBatch != null || pendingBatch != null) {
            if (!withJobScheduler)
                scheduleJobEarly(contextRef.get());
            else scheduleJobLately(contextRef.get());
        }

        // drainTo moves the events out of the queue's deques, so each event is written once;
        // batched and real-time events go to realTimeStore and pending events to nonConfigStore.
        if (!batchedEvents.isEmpty()) {
            ArrayList<Event> batchedEventsList = new ArrayList<>();
            batchedEvents.drainTo(batchedEventsList);
            realTimeStore.insertAll(batchedEventsList);
        }

        if (CollectionUtils.isDequeNotEmpty(realTimeEvents)) {
            ArrayList<Event> realTimeEventsList = new ArrayList<>();
            realTimeEvents.drainTo(realTimeEventsList);
            realTimeStore.insertAll(realTimeEventsList);
        }

        if (CollectionUtils.isDequeNotEmpty(pendingEvents)) {
            ArrayList<Event> nonConfigEvents = new ArrayList<>();
            pendingEvents.drainTo(nonConfigEvents);
            nonConfigStore.insertAll(nonConfigEvents);
        }

        // The dispatcher's next event and its current and latest batches go to realTimeStore, and
        // its pending batch to nonConfigStore.
        if (nextEvent != null) {
            realTimeStore.insert(nextEvent);
        }

        if (currentBatch != null) {

            realTimeStore.saveBatch(currentBatch);
        }

        if (prevBatch != null) {

            realTimeStore.saveBatch(prevBatch);
        }

        if (pendingBatch != null) nonConfigStore.saveBatch(pendingBatch);

        logger.logInfo(TAG, "Backedup events --- ");
    }

    public void backUpFromScheduler() {

        backUpEventsAndScheduleJob(true);
    }

    /**
     * Tops up when enabled. When disabled, an empty pending deque after an orphan batch triggers
     * loadNonConfigEvents(maxRetries), which uses loadRecent.
     */
    public final void drainNonConfigBatch(EventBatch batch) {

        this.topUpNonConfig();

        if (hasContext()) {
            if (!Swiggylytics.isEnabled(contextRef.get())) {
                if (eventManager.getPendingEvents().size() == 0 && batch.isOrphan()) {
                    loadNonConfigEvents(config.getMaxRetries());
                }
            }
        }
    }

    /**
     * Loads the gap between thread-pool size and queue size. For example, 10 - 4 = 6 calls
     * setDebugMode(false) and then loadRecent(6); a gap of 0 or less does nothing.
     */
    public final void topUpNonConfig() {
        if (hasContext()) {
            if (Swiggylytics.isEnabled(contextRef.get())) {
                int diff = config.getThreadPoolSize() - eventManager.size();
                if (diff > 0) {
                    jobScheduler.setDebugMode(false);
                    loadNonConfigEvents(diff);
                }
            }
        }
    }
}
