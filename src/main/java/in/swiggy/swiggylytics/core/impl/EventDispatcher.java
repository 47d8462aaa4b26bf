/*
 * Sorts incoming analytics events into three in-memory deques by delivery mode (real-time,
 * batched, non-config) and turns them into EventBatch emissions on RxJava subjects. Events enter
 * through enqueue, directly or via the list helpers, and each arrival may call triggerBatch, which
 * drains a chunk and publishes it either as a dispatch batch or as overflow. Two java.util.Timer
 * loops also force batches on a fixed period, and per-mode counters record ticks that have not yet
 * produced a dispatch. A dispatch closes that mode's flag until setFlushing, setAutoFlush,
 * setPaused or flushAll opens it again, and events that arrive while the config manager reports
 * disabled wait in pendingQueue until a config update replays them.
 */
package in.swiggy.swiggylytics.core.impl;

import android.util.Log;

import in.swiggy.swiggylytics.Swiggylytics;
import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.interfaces.EventController;
import in.swiggy.swiggylytics.core.interfaces.EventQueue;
import in.swiggy.swiggylytics.core.interfaces.Logger;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.models.config.RemoteConfig;
import in.swiggy.swiggylytics.core.models.enums.DeliveryMode;
import in.swiggy.swiggylytics.core.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implementation of Event Queue and Storage Container
 */
public class EventDispatcher implements EventQueue {

    /**
     * Log tag passed to the logger for the dispatch flag and timer messages in this class.
     */
    public static final String TAG = "h";

    public final ConfigManager configManager;
    public final Logger logger;
    /**
     * Decides per event whether it is eligible, sendable or expired, and is notified by the
     * check*Threshold methods when a queue grows past its configured limit.
     */
    public final EventController constraintManager;

    /**
     * Each subject is exposed read-only through an observe method: batchedBatches via
     * observeNonConfigBatches, realTimeBatches via observeBatchedBatches, nonConfigBatches via
     * observeQueue, realTimeOverflow via observeAllBatches, realTimeEvents via observeOrphans,
     * nonConfigOverflow via observeAll, and nonRealTimeEvents via observeEvents. Being
     * PublishSubjects, they deliver only to subscribers present at emission time.
     */
    public final PublishSubject<EventBatch> batchedBatches = PublishSubject.create();
    public final PublishSubject<EventBatch> realTimeBatches = PublishSubject.create();
    public final PublishSubject<EventBatch> nonConfigBatches = PublishSubject.create();
    public final PublishSubject<EventBatch> realTimeOverflow = PublishSubject.create();
    public final PublishSubject<Event> realTimeEvents = PublishSubject.create();
    public final PublishSubject<EventBatch> nonConfigOverflow = PublishSubject.create();
    public final PublishSubject<Event> nonRealTimeEvents = PublishSubject.create();

    /**
     * Replaced by the schedule methods and set to null by the cancel methods, so null means that
     * loop is stopped.
     */
    public Timer realTimeTimer;
    public Timer nonRealTimeTimer;

    /**
     * Per-mode FIFO queues that triggerBatch drains from the head.
     */
    public final LinkedBlockingDeque<Event> batchedQueue = new LinkedBlockingDeque<>();
    public final LinkedBlockingDeque<Event> realTimeQueue = new LinkedBlockingDeque<>();
    public final LinkedBlockingDeque<Event> nonConfigQueue = new LinkedBlockingDeque<>();

    /**
     * Holds events enqueued while the config manager reports disabled, without duplicates by
     * equals, until flushPendingEvents replays them.
     */
    public final LinkedBlockingQueue<Event> pendingQueue = new LinkedBlockingQueue<>();

    /**
     * Count consecutive onError calls of each timer's Rx chain; a timer is rescheduled at most
     * three times before the count resets.
     */
    public int nonRealTimeErrors = 0;
    public int realTimeErrors = 0;
    public static EventDispatcher instance = null;
    /**
     * Gate for each mode's dispatch. Set to false right after a batch of that mode is published,
     * and reopened only by the setters or flushAll.
     */
    public boolean canDispatchRealTime;
    public boolean canDispatchBatched;
    public boolean canDispatchNonConfig;

    /**
     * Incremented on each timer tick (clamped to zero first) and decremented on each dispatch, so
     * a positive value means a tick has not yet resulted in a batch; the setters use it to decide
     * between an immediate or a threshold trigger.
     */
    public int batchedCount = 0;
    public int realTimeCount = 0;
    public int nonConfigCount = 0;

    /**
     * Maps each event's unique key to the first event seen with that key.
     */
    public HashMap<String, Event> eventsById = new HashMap<>();


    /**
     * Lazily creates the shared dispatcher. Once an instance exists, later calls ignore their
     * arguments and return it unchanged.
     */
    public static EventQueue createInstance(ConfigManager configManager,
                                            EventController constraintManager,
                                            Logger logger) {
        if (instance == null) {
            instance = new EventDispatcher(configManager, constraintManager, logger);
        }

        return instance;
    }

    public EventDispatcher(final ConfigManager configManager,
                           final EventController constraintManager,
                           final Logger logger) {

        this.logger = logger;
        this.constraintManager = constraintManager;
        this.configManager = configManager;

        canDispatchRealTime = true;
        canDispatchBatched = true;
        canDispatchNonConfig = true;

        // Starts both timers before subscribing to config, so the periodic triggers run even if no
        // config update ever arrives.
        clear();
        subscribeToConfig();
    }

    /**
     * Initialize timers to trigger events ingestion
     */
    @Override
    public void clear() {

        // Starts or restarts both periodic trigger loops. Each schedule method cancels its
        // existing timer first, so repeated calls do not stack timers.
        scheduleRealTimeTimer();
        scheduleNonRealTimeTimer();
    }

    /**
     * Cancel events batch timers
     */
    @Override
    public void flush() {

        // Stops both periodic loops. Queued events stay where they are until something else calls
        // triggerBatch.
        cancelRealTimeTimer();
        cancelNonRealTimeTimer();
    }

    /**
     * Runs on the io scheduler for each config emission and replays buffered events; the replay
     * itself does nothing while the config manager is still disabled.
     */
    private void onConfigUpdated(RemoteConfig config) throws Exception {

        flushPendingEvents();
    }

    /**
     * Feeds events one by one through enqueue, so each one is routed, indexed and may trigger a
     * batch before the next is added.
     */
    public void processEvents(List<Event> events) {

        for (Event event : events) {

            enqueue(event);
        }
    }

    /**
     * Index event by its unique key
     *
     * @param event specifies Event
     */
    public final synchronized void indexEvent(Event event) {

        // Keeps the first event for a key; a later event with the same unique key does not replace
        // it.
        if (!eventsById.containsKey(event.getUniqueKey()))
            eventsById.put(event.getUniqueKey(), event);
    }

    /**
     * Flush any Event queued up when Swiggylytics is disabled
     */
    public final void flushPendingEvents() {

        // While disabled, replaying would only re-buffer the events, so nothing is done.
        if (!configManager.isEnabled()) return;

        // Removing during iteration does not throw, because LinkedBlockingQueue iterators are
        // weakly consistent. Each event is removed before enqueue, so enqueue's duplicate check
        // does not keep it in the buffer.
        for (Event event : pendingQueue) {

            pendingQueue.remove(event);
            enqueue(event);
        }
    }

    @Override
    public Observable<EventBatch> observeQueue() {
        // Stream of non-config batches published by triggerBatch when dispatch was allowed.
        return nonConfigBatches.hide();
    }


    /**
     * Check type of event in the Events queue
     *
     * @param eventsList Events queue
     * @return event type
     */
    public final DeliveryMode getFirstEventType(LinkedBlockingDeque<Event> eventsList) {

        // Precondition: the deque is not empty, since peek returns null on an empty deque.
        // triggerBatch checks this before calling.
        return eventsList.peek().eventMode;
    }

    /**
     * Set whether non-config events can be dispatched
     *
     * @param isPaused value to be set
     */
    @Override
    public synchronized void setPaused(boolean isPaused) {
        // True opens non-config dispatch and false closes it. When opened, a pending timer tick
        // (count above zero) forces a batch of any size; otherwise the read-timeout threshold
        // applies.
        canDispatchNonConfig = isPaused;
        logger.logInfo(TAG, "canDispatchNonConfig dispatch flags " + canDispatchNonConfig);

        if (canDispatchNonConfig) {
            if (nonConfigCount > 0) {
                triggerBatchNow(nonConfigQueue);
            } else {
                triggerBatchMax(nonConfigQueue, configManager);
            }

        }
    }

    /**
     * Fetch size/count of non-config events queue
     *
     * @return size of non-config events queue
     */
    @Override
    public int size() {
        // Reports only the non-config queue; the other two queues are sized by getDroppedCount and
        // getMaxSize.
        return nonConfigQueue.size();
    }

    /**
     * Trigger dispatch of batch
     *
     * @param eventsList events queue
     * @param minBatchSize min threshold
     */
    public final synchronized void triggerBatch(final LinkedBlockingDeque<Event> eventsList,
                                   final int minBatchSize) {

        try {

            // Nothing happens unless the queue holds at least minBatchSize events. For example,
            // with 3 queued and a minimum of 5 this returns without draining.
            if (CollectionUtils.isDequeNotEmpty(eventsList) && hasMinSize(eventsList, minBatchSize)) {

                DeliveryMode batchMode = getFirstEventType(eventsList);
                // Selects the flag matching the head event's mode; a mode that matches none of the
                // three keeps true.
                boolean shouldBatchAndDispatch = batchMode == DeliveryMode.RealTime ? canDispatchRealTime : true;
                shouldBatchAndDispatch = batchMode == DeliveryMode.Batched ? canDispatchBatched : shouldBatchAndDispatch;
                shouldBatchAndDispatch = batchMode == DeliveryMode.NonConfig ? canDispatchNonConfig : shouldBatchAndDispatch;

                if(batchMode == DeliveryMode.NonConfig) {
                    Log.d("ThrottleTesting", "Batching: NonConfigQueueSize: " + eventsList.size());
                }

                logger.logInfo(TAG, "triggerBatch canDispatch " + shouldBatchAndDispatch);

                boolean canSend = false, canDispatch = false;

                // If the head is eligible and the flag is open, the chunk is dispatched. If it is
                // not eligible, cannot be sent and the flag is open, nothing happens. In every
                // other case, including any case where the flag is closed, the chunk goes to
                // overflow.
                if (constraintManager.isEligible(eventsList.peek()) && shouldBatchAndDispatch) {
                    canDispatch = true;
                } else if (!constraintManager.canSend(eventsList.peek()) && shouldBatchAndDispatch) {
                    canDispatch = false;
                } else {
                    canSend = true;
                }


                // Leaves the queue untouched when the head event is neither eligible nor sendable.
                if (!canSend && !canDispatch) return;

                List<Event> chunk = new ArrayList<>();

                // Non-config chunks are capped at getReadTimeout() events and the others at
                // getMinBatchSize(). Any remaining events stay queued for the next trigger.
                if (batchMode == DeliveryMode.NonConfig) {
                    eventsList.drainTo(chunk, configManager.getReadTimeout());
                } else {
                    eventsList.drainTo(chunk, configManager.getMinBatchSize());
                }

                // The chunk takes its mode from the head event only; events behind it are drained
                // whatever their own eventMode.
                if (canDispatch) {

                    if (batchMode == DeliveryMode.RealTime) {   //ThrottleTesting

                        // Consumes one pending timer tick and closes this mode's gate, so later
                        // triggers send only overflow until the gate is reopened.
                        realTimeCount -= 1;
                        realTimeBatches.onNext(new EventBatch(chunk));
                        canDispatchRealTime = false;

                    } else if (batchMode == DeliveryMode.NonConfig) {   //ThrottleTesting

                        nonConfigCount -= 1;
                        nonConfigBatches.onNext(new EventBatch(chunk));
                        canDispatchNonConfig = false;

                    } else {

                        batchedCount -= 1;
                        batchedBatches.onNext(new EventBatch(chunk));
                        canDispatchBatched = false;
                    }

                } else if (canSend) {

                    // Real-time and batched chunks share one overflow subject; anything else goes
                    // to the non-config overflow.
                    if (batchMode == DeliveryMode.RealTime || batchMode == DeliveryMode.Batched) {

                        realTimeOverflow.onNext(new EventBatch(chunk));
                    } else {

                        nonConfigOverflow.onNext(new EventBatch(chunk));
                    }
                }
            }
        }
        catch(Exception ex) {

            // Exceptions are only printed, so a failure while draining or emitting can leave
            // already-drained events unpublished.
            ex.printStackTrace();
        }
    }

    /**
     * Check min size has crossed before triggering an dispatch
     *
     * @param eventsList   events queue
     * @param minThreshold min threshold
     */
    public final boolean hasMinSize(final LinkedBlockingDeque<Event> eventsList, int minThreshold) {

        // A threshold of 1 or less is met by any non-empty queue.
        return eventsList.size() >= minThreshold;
    }

    /**
     * Non-config events queue
     *
     * @return non-config events queue
     */
    @Override
    public LinkedBlockingDeque<Event> getPendingEvents() {
        // Returns the live non-config deque itself, so callers see and change the dispatcher's own
        // queue.
        return nonConfigQueue;
    }

    /**
     * Enqueue list of events for dispatch
     *
     * @param eventList events list
     */
    @Override
    public void enqueueAll(List<Event> eventList) {

        // Works on a copy so the caller's list is not shortened by the chunking below.
        List<Event> eventsList = new ArrayList<>();
        eventsList.addAll(eventList);
        int chunkSize = eventsList.size();

        //chunking up events list and processing up of them
        while (chunkSize > 0) {

            // Chunks are at most getReadTimeout() events. For example, 25 events with a value of
            // 10 give chunks of 10, 10 and 5.
            int maxReadSize = Math.min(chunkSize, configManager.getReadTimeout());
            List<Event> chunk = new ArrayList<>();
            chunk.addAll(eventsList.subList(0, maxReadSize));
            chunkSize -= maxReadSize;
            eventsList.subList(0, maxReadSize).clear();
            processEvents(chunk);

            // Only a short final chunk forces an immediate non-config batch. In the 25-event
            // example, only the chunk of 5 triggers it; full chunks rely on the max-threshold
            // trigger inside enqueue.
            if (chunk.size() != configManager.getReadTimeout()) {

                triggerBatchNow(nonConfigQueue);
            }
        }
    }

    public final void cancelNonRealTimeTimer() {
        if (nonRealTimeTimer != null) {

            nonRealTimeTimer.cancel();
            // Purge drops any cancelled tasks still held by the timer before the reference is
            // released.
            nonRealTimeTimer.purge();
            nonRealTimeTimer = null;
        }
    }

    @Override
    public synchronized void enqueue(final Event event) {

        // The remaining routing and batching happen only while enabled; otherwise the event is
        // buffered below.
        if (configManager.isEnabled()) {
            // Expired events are never queued. They are published on their own: real-time and
            // batched ones to realTimeEvents, everything else to nonRealTimeEvents.
            if (constraintManager.isExpired(event)) {
                if (configManager.getEventMode(event) == DeliveryMode.RealTime ||
                        configManager.getEventMode(event) == DeliveryMode.Batched) {
                    realTimeEvents.onNext(event);
                } else {
                    nonRealTimeEvents.onNext(event);
                }
                return;
            }

            if (configManager.getEventMode(event) == DeliveryMode.RealTime) {

                realTimeQueue.add(event);
                indexEvent(event);
                // The threshold check runs before the trigger, so the constraint manager is
                // notified while the queue still holds the new event.
                checkRealTimeThreshold();
                triggerBatchMin(realTimeQueue, configManager);

            } else if (configManager.getEventMode(event) == DeliveryMode.Batched) {

                batchedQueue.add(event);
                indexEvent(event);
                checkBatchedThreshold();
                triggerBatchMin(batchedQueue, configManager);

            } else {    //DeliveryMode.NonConfig events

                // Any mode other than RealTime or Batched is stamped NonConfig, so triggerBatch
                // classifies the chunk by this value.
                event.eventMode = DeliveryMode.NonConfig;
                nonConfigQueue.add(event);  //ThrottleTesting
                indexEvent(event);
                checkNonConfigThreshold();
                // Non-config events use the larger read-timeout threshold, not the minimum batch
                // size.
                triggerBatchMax(nonConfigQueue, configManager);
            }

        } else {

            // Skips an event already buffered, judged by equals, so replays do not duplicate it.
            if (!pendingQueue.contains(event)) {

                logger.logInfo("EventManager", "added event to pending buffer " + event.getEventKey());
                pendingQueue.add(event);
            }
        }
    }

    @Override
    public LinkedBlockingDeque<Event> getRealTimeEvents() {
        // Returns the live batched deque, shared with the dispatcher.
        return batchedQueue;
    }

    public final void cancelRealTimeTimer() {
        if (realTimeTimer != null) {

            realTimeTimer.cancel();
            realTimeTimer.purge();
            realTimeTimer = null;
        }
    }

    /**
     * Immediate dispatch of events
     *
     * @param eventsList events list to dispatch
     */
    public final void triggerBatchNow(final LinkedBlockingDeque<Event> eventsList) {
        // A threshold of 1 dispatches whatever is queued, even a single event.
        triggerBatch(eventsList, 1);
    }

    /**
     * Trigger dispatch of batch, for min threshold
     *
     * @param eventsList    events queue
     * @param configManager global configuration
     */
    public final void triggerBatchMin(final LinkedBlockingDeque<Event> eventsList,
                                      final ConfigManager configManager) {
        triggerBatch(eventsList, configManager.getMinBatchSize());
    }

    /**
     * Trigger dispatch of batch, for max threshold
     *
     * @param eventsList    events list
     * @param configManager global configuration
     */
    public final void triggerBatchMax(final LinkedBlockingDeque<Event> eventsList,
                                      final ConfigManager configManager) {
        triggerBatch(eventsList, configManager.getReadTimeout());
    }

    /**
     * Add list of events
     *
     * @param events events list
     */
    @Override
    public void removeAll(List<Event> events) {
        // Routes the given events through enqueue; nothing is taken out of any queue here.
        processEvents(events);
    }

    /**
     * Start non-urgent events ingestion timer at pre-defined interval
     */
    public final void scheduleNonRealTimeTimer() {
        logger.logInfo(TAG, "batch nonRealTimeTimer started");
        if (nonRealTimeTimer != null) cancelNonRealTimeTimer();
        nonRealTimeTimer = new Timer();
        // Runs immediately and then every getBatchTimeoutMillis(), with each tick forcing a
        // batched-queue trigger.
        nonRealTimeTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                // Moves the tick's work off the Timer thread onto the Rx io scheduler.
                Observable.just(new Object())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {

                                // Locks the dispatcher so the counter update and trigger do not
                                // interleave with enqueue or the setters.
                                synchronized (EventDispatcher.this) {
                                    // Resets a count pushed below zero by extra dispatches before
                                    // recording this tick.
                                    if (batchedCount < 0) {
                                        batchedCount = 0;
                                    }
                                    batchedCount += 1;  //ThrottleTesting
                                    triggerBatchNow(batchedQueue);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                logger.logInfo(TAG, "batch nonRealTimeTimer onError");
                                nonRealTimeErrors += 1;

                                // Errors 1 to 3 each restart the timer. The fourth error resets
                                // the count to 0 and leaves the timer running as it is.
                                if (nonRealTimeErrors <= 3) {
                                    scheduleNonRealTimeTimer();
                                } else {
                                    nonRealTimeErrors = 0;
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }, 0, configManager.getBatchTimeoutMillis());
    }

    /**
     * Size of the real-time events queue
     *
     * @return real-time events queue size
     */
    @Override
    public int getDroppedCount() {
        // Returns the real-time queue's size; checkRealTimeThreshold compares it with
        // getMaxStoredEvents().
        return realTimeQueue.size();
    }

    /**
     * Start urgent events ingestion timer at pre-defined interval
     */
    public final void scheduleRealTimeTimer() {
        if (realTimeTimer != null) cancelRealTimeTimer();
        realTimeTimer = new Timer();
        // Runs immediately and then every getRetryDelayMillis(). Each tick drives both the
        // real-time and the non-config queue.
        realTimeTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                Observable.just(new Object())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object o) {

                                synchronized (EventDispatcher.this) {
                                    if (realTimeCount < 0) {
                                        realTimeCount = 0;
                                    }
                                    realTimeCount += 1;
                                    // Each queue gets its tick recorded and an immediate trigger,
                                    // so one closed gate does not stop the other queue.
                                    triggerBatchNow(realTimeQueue);

                                    if (nonConfigCount < 0) {
                                        nonConfigCount = 0;
                                    }
                                    nonConfigCount += 1;    //ThrottleTesting
                                    triggerBatchNow(nonConfigQueue);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                logger.logInfo(TAG, "batch realTimeTimer onError");
                                realTimeErrors += 1;
                                // Same retry rule as the other timer: up to three restarts, then
                                // the count resets.
                                if (realTimeErrors <= 3) {
                                    scheduleRealTimeTimer();
                                } else {
                                    realTimeErrors = 0;
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }, 0, configManager.getRetryDelayMillis());
    }

    @Override
    public Observable<Event> observeEvents() {

        // Stream of expired non-config events that enqueue published instead of queueing.
        return nonRealTimeEvents.hide();
    }

    /**
     * Subscribe to remote config updates
     */
    public final void subscribeToConfig() {


        // Config updates are handled on the io scheduler; errors in the stream or in the handler
        // go to the logger.
        Swiggylytics.configObservable()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onConfigUpdated, logger::logThrowable);
    }

    @Override
    public Observable<EventBatch> observeBatchedBatches() {
        // Stream of real-time batches published when dispatch was allowed.
        return realTimeBatches.hide();
    }

    @Override
    public Observable<Event> observeOrphans() {

        // Stream of expired real-time and batched events.
        return realTimeEvents.hide();
    }

    /**
     * Watch for max required size
     */
    public void flushNonConfig() {
        // Flushes the non-config queue only once it reaches getReadTimeout() events.
        triggerBatchMax(nonConfigQueue, configManager);
    }

    @Override
    public Observable<EventBatch> observeNonConfigBatches() {
        // Stream of batched-mode batches published when dispatch was allowed.
        return batchedBatches.hide();
    }

    @Override
    public LinkedBlockingDeque<Event> getBatchedEvents() {
        // Returns the live real-time deque, shared with the dispatcher.
        return realTimeQueue;
    }

    /**
     * Watch for min required size
     */
    public void flushBatched() {
        // Flushes the batched queue only once it reaches getMinBatchSize() events.
        triggerBatchMin(batchedQueue, configManager);
    }

    @Override
    public Observable<EventBatch> observeAllBatches() {

        // Stream of real-time and batched chunks that went to overflow.
        return realTimeOverflow.hide();
    }

    /**
     * Reset dispatch flags to true to allow dispatch
     */
    @Override
    public synchronized void flushAll() {

        logger.logInfo(TAG, "reset dispatch flags");
        // Only reopens the gates; nothing is triggered, so queued events wait for the next enqueue
        // or timer tick.
        canDispatchRealTime = true;
        canDispatchBatched = true;
        canDispatchNonConfig = true;
    }

    /**
     * Watch for min required size
     */
    public void flushRealTime() {
        // Flushes the real-time queue only once it reaches getMinBatchSize() events.
        triggerBatchMin(realTimeQueue, configManager);
    }

    /**
     * Size of the batched events queue
     *
     * @return batched events queue size
     */
    @Override
    public int getMaxSize() {

        // Returns the batched queue's size; both checkNonConfigThreshold and checkBatchedThreshold
        // read it.
        return batchedQueue.size();
    }

    /**
     * Notify constraint manager when the batched queue reaches the thread pool size threshold
     */
    public void checkNonConfigThreshold() {

        // Compares the batched queue's size with getThreadPoolSize() and turns on the constraint
        // manager's debug mode once it is reached. Nothing here ever turns it off.
        final int currentSize = getMaxSize();
        if (currentSize >= configManager.getThreadPoolSize()) {
            constraintManager.setDebugMode(true);
        }
    }

    @Override
    public synchronized void restore(List<Event> eventList) {

        // Same chunking as enqueueAll, but using getMinBatchSize() as the chunk size, and it holds
        // the dispatcher lock for the whole loop.
        List<Event> eventsList = new ArrayList<>();
        eventsList.addAll(eventList);
        int chunkSize = eventsList.size();

        //chunking up events list and processing up of them
        while (chunkSize > 0) {

            int maxReadSize = Math.min(chunkSize, configManager.getMinBatchSize());
            List<Event> chunk = new ArrayList<>();
            chunk.addAll(eventsList.subList(0, maxReadSize));
            chunkSize -= maxReadSize;
            eventsList.subList(0, maxReadSize).clear();
            processEvents(chunk);

            // A short final chunk forces both the real-time and the batched queue. For example, 7
            // events with a minimum of 3 give chunks 3, 3 and 1, and only the last one triggers.
            if (chunk.size() != configManager.getMinBatchSize()) {

                triggerBatchNow(realTimeQueue);
                triggerBatchNow(batchedQueue);
            }
        }
    }

    /**
     * Notify constraint manager when the batched queue reaches its max size
     */
    public void checkBatchedThreshold() {

        // Pauses the constraint manager once the batched queue reaches getMaxEventsPerBatch(); it
        // is not unpaused here.
        final int currentSize = getMaxSize();
        if (currentSize >= configManager.getMaxEventsPerBatch()) {
            constraintManager.setPaused(true);
        }
    }

    /**
     * Set whether real-time events can be dispatched
     *
     * @param isFlushing value to be set
     */
    @Override
    public synchronized void setFlushing(boolean isFlushing) {
        // True opens real-time dispatch. A pending tick forces an immediate batch; otherwise the
        // minimum batch size must be met.
        canDispatchRealTime = isFlushing;

        if (canDispatchRealTime) {
            if (realTimeCount > 0) {
                triggerBatchNow(realTimeQueue);
            } else {
                triggerBatchMin(realTimeQueue, configManager);
            }
        }
    }

    /**
     * Notify constraint manager when the real-time queue reaches its max size
     */
    public void checkRealTimeThreshold() {

        // Sets real-time mode on the constraint manager once the real-time queue reaches
        // getMaxStoredEvents().
        final int count = getDroppedCount();
        if (count >= configManager.getMaxStoredEvents()) {
            constraintManager.setRealTime(true);
        }
    }

    /**
     * Enqueue a single event for processing
     *
     * @param event Event to enqueue
     */
    @Override
    public void removeEvent(Event event) {

        // Passes the event straight to enqueue, so it is routed and may trigger a batch like any
        // new event.
        enqueue(event);
    }

    /**
     * Observe non-config batches that were not dispatched directly
     *
     * @return Observable of batches
     */
    @Override
    public Observable<EventBatch> observeAll() {

        return nonConfigOverflow.hide();
    }

    /**
     * Set whether batched events can be dispatched
     *
     * @param isAutoFlush value to be set
     */
    @Override
    public synchronized void setAutoFlush(boolean isAutoFlush) {

        // True opens batched dispatch. A pending tick forces an immediate batch; otherwise the
        // minimum batch size must be met.
        canDispatchBatched = isAutoFlush;
        logger.logInfo(TAG, "canDispatchNonRealTime dispatch flags " + canDispatchBatched);

        if (canDispatchBatched) {
            if (batchedCount > 0) {
                triggerBatchNow(batchedQueue);
            } else {
                triggerBatchMin(batchedQueue, configManager);
            }
        }
    }

    /**
     * Trigger batches for the real-time, batched and non-config queues
     */
    @Override
    public void reset() {
        // Each trigger is threshold-based, so a queue below its threshold is left unchanged.
        flushRealTime();
        flushBatched();
        flushNonConfig();
    }
}
