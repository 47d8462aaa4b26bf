/*
 * Sends batches of analytics events over HTTP on the calling thread and reports each outcome
 * through RxJava PublishSubjects. saveBatch, deleteBatch and updateBatch follow one pattern: skip
 * empty batches, expose the batch through a current-batch field, remember its events by unique
 * key, and post the JSON. On success the batch is marked with setOrphan(true); on failure it gets
 * setOrphan(false) and is published as failed. The field is then cleared and the batch is
 * published as completed. updateBatch also drops events older than a configured number of days and
 * posts through a separately built client. Several observe methods replace their subject, so
 * subscribers must subscribe before sending.
 */
package in.swiggy.swiggylytics.core.impl;

import android.content.Context;

import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.interfaces.EventRepository;
import in.swiggy.swiggylytics.core.interfaces.Logger;
import in.swiggy.swiggylytics.core.models.ApiResponse;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.EventBatch;
import in.swiggy.swiggylytics.core.models.TimeConstants;
import in.swiggy.swiggylytics.core.utils.JsonHttpClient;
import in.swiggy.swiggylytics.core.utils.JsonHttpClientProvider;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

public class HttpBatchDispatcher implements EventRepository {
    public final OkHttpClient httpClient;
    public final Logger logger;
    public final ConfigManager configManager;
    public final Context context;
    public long defaultTimeoutMillis = 15000L;
    public boolean isRunning = false;
    public static final String TAG = "f";
    /**
     * getInstance creates this once; later calls ignore their arguments.
     */
    public static EventRepository instance;
    /**
     * The pairing of subjects and observe methods does not follow the names: failedBatchSubject is
     * exposed by observeNonConfigBatches, and nonConfigFailedSubject by observeBatchedBatches.
     */
    public final PublishSubject<Event> eventSubject = PublishSubject.create();
    public final PublishSubject<EventBatch> failedBatchSubject = PublishSubject.create();
    public final PublishSubject<EventBatch> nonConfigFailedSubject = PublishSubject.create();

    /**
     * Not final because observeBatches, observeOrphanBatches and observeRealTimeBatches replace
     * these subjects. They carry completions from deleteBatch, saveBatch and updateBatch
     * respectively.
     */
    public PublishSubject<EventBatch> realtimeCompletedSubject = PublishSubject.create();
    public PublishSubject<EventBatch> configCompletedSubject = PublishSubject.create();
    public PublishSubject<EventBatch> nonConfigCompletedSubject = PublishSubject.create();
    public Event currentEvent = null;
    /**
     * Each is non-null only while its send is in progress: currentRealtimeBatch for deleteBatch,
     * currentConfigBatch for saveBatch and currentNonConfigBatch for updateBatch.
     */
    public EventBatch currentRealtimeBatch = null;
    public EventBatch currentNonConfigBatch = null;
    public EventBatch currentConfigBatch = null;
    /**
     * Keyed by Event.getUniqueKey; the first event seen for a key is kept.
     */
    public HashMap<String, Event> trackedEvents = new HashMap<>();

    public HttpBatchDispatcher(OkHttpClient httpClient, Logger logger, ConfigManager configManager,Context context) {
        this.httpClient = httpClient;
        this.logger = logger;
        this.configManager = configManager;
        this.context = context;
    }

    public static EventRepository getInstance(OkHttpClient httpClient, Logger logger,
                                              ConfigManager configManager,Context context) {
        if (instance == null) {
            instance = new HttpBatchDispatcher(httpClient, logger, configManager,context);
        }
        return instance;
    }

    @Override
    public Observable<EventBatch> observeBatches() {
        // A PublishSubject delivers only later emissions, and replacing it here means any earlier
        // subscriber gets no further deleteBatch completions.
        realtimeCompletedSubject = PublishSubject.create();
        return realtimeCompletedSubject.hide();
    }

    @Override
    public void saveBatch(EventBatch batch) {
        if (batch.getEvents().size() == 0) {
            return ;
        }
        logger.logInfo(TAG, "Dispatching batch");
        currentConfigBatch = batch;
        trackEvents(batch);
        // Events are flagged for the length of the request and unflagged afterwards, whatever the
        // outcome.
        batch.setEventsOrphan(true);
        // A failed batch is emitted on failedBatchSubject and then again on the completion subject
        // below.
        if (!sendBatchData(batch.toJson())) {
            batch.setOrphan(false);
            failedBatchSubject.onNext(batch);
        }else{
            batch.setOrphan(true);
        }
        currentConfigBatch = null;
        batch.setEventsOrphan(false);
        // Completion fires on both success and failure; the batch's orphan flag tells the two
        // apart.
        configCompletedSubject.onNext(batch);
        return ;
    }

    @Override
    public Observable<Event> observeEvents() {
        return eventSubject.hide();
    }

    @Override
    public void deleteBatch(EventBatch batch) {
        if (batch.getEvents().size() == 0) {
            return ;
        }
        logger.logInfo(TAG, "Dispatching batch");
        currentRealtimeBatch = batch;
        trackEvents(batch);
        batch.setEventsOrphan(true);
        // Same sequence as saveBatch, but tracked in currentRealtimeBatch and completed on
        // realtimeCompletedSubject.
        if (!sendBatchData(batch.toJson())) {
            batch.setOrphan(false);
            failedBatchSubject.onNext(batch);
        }else{
            batch.setOrphan(true);
        }
        currentRealtimeBatch = null;
        batch.setEventsOrphan(false);
        realtimeCompletedSubject.onNext(batch);
        return ;
    }

    @Override
    public Observable<EventBatch> observeRealTimeBatches() {
        nonConfigCompletedSubject = PublishSubject.create();
        return nonConfigCompletedSubject.hide();
    }

    @Override
    public Observable<EventBatch> observeBatchedBatches() {
        return nonConfigFailedSubject.hide();
    }



    @Override
    public EventBatch getCurrentBatch() {
        return currentRealtimeBatch;
    }


    @Override
    public EventBatch getLatestBatch() {
        return currentConfigBatch;
    }

    @Override
    public void updateBatch(EventBatch batch) {
        if (batch.getEvents().size() == 0) {
            return ;
        }

        logger.logInfo(TAG, "Dispatching non-config batch");
        currentNonConfigBatch = batch;
        trackEvents(batch);
        batch.setEventsOrphan(true);
        for (int i = 0; i < batch.getEvents().size(); i++) {
            Event event = batch.getEvents().get(i);
            batch.getEvents().get(i).setEventData(event.getEventData());
            batch.getEvents().get(i).setHeaderData(event.getHeaderData());
        }
        // Only the filtered events are posted, in a new EventBatch. Success or failure is still
        // recorded on, and published with, the original batch, stale events included.
        if (!sendNonConfigData(new EventBatch(filterStaleEvents(batch)).toJson())) {
            batch.setOrphan(false);
            // Failures of this path go to nonConfigFailedSubject, which observeBatchedBatches
            // exposes.
            nonConfigFailedSubject.onNext(batch);
        }else{
            batch.setOrphan(true);
        }
        currentNonConfigBatch = null;
        batch.setEventsOrphan(false);
        nonConfigCompletedSubject.onNext(batch);
        return ;
    }

    @Override
    public Event getNextEvent() {
        return currentEvent;
    }

    @Override
    public Observable<EventBatch> observeNonConfigBatches() {
        return failedBatchSubject.hide();
    }



    @Override
    public EventBatch getPendingBatch() {
        return currentNonConfigBatch;
    }

    @Override
    public Observable<EventBatch> observeOrphanBatches() {
        configCompletedSubject = PublishSubject.create();
        return configCompletedSubject.hide();
    }

    public final void trackEvents(EventBatch batch){
        for(Event event: batch.getEvents()){
            // Later events with an already tracked key are skipped.
            if(trackedEvents.containsKey(event.getUniqueKey())){
                continue;
            }
            trackedEvents.put(event.getUniqueKey(), event);
        }

    }

    public List<Event> filterStaleEvents(EventBatch eventBatch) {
        List<Event> filteredEvents = new ArrayList<Event>();
        for(int i=0;i<eventBatch.getEvents().size();i++){
            Event e= eventBatch.getEvents().get(i);
            // The clock is read again for each event.
            long now = System.currentTimeMillis();
            try {
                // A missing or non-Long client_timestamp makes the cast or unboxing throw, and the
                // catch below keeps the event.
                long diff = now - (Long) e.getEventData().get("client_timestamp");
                // The age limit in days is getMaxBatchSize: a value of 7 allows 7 ×
                // ONE_DAY_MILLIS, and an event exactly at the limit is kept.
                if (diff <= TimeConstants.ONE_DAY_MILLIS * configManager.getMaxBatchSize()) {
                    filteredEvents.add(e);
                }
            }catch (Exception ex){
                filteredEvents.add(e);
            }
        }
        return filteredEvents;
    }

    public final boolean sendBatchData(String jsonPayload) {
        boolean sent = false;
        try {
            // Posts through the provider built from the injected OkHttpClient. The result is true
            // only for a non-null successful response; any exception is logged and reported as
            // false.
            final ApiResponse response = JsonHttpClientProvider.getInstance(httpClient,configManager,logger)
                    .postJson("https://analytics.example/message-set",jsonPayload);

            if (response != null && response.isSuccessful()) {
                sent = true;
            }

        } catch (Exception e) {
            logger.logError("Sending failed", e);
        }
        return sent;
    }
    public final boolean sendNonConfigData(String jsonPayload) {
        boolean sent = false;
        try {
            // Builds a new client from configManager on every call instead of using httpClient,
            // then posts with the same success rule as sendBatchData.
            OkHttpClient client = JsonHttpClient.createClient(configManager);

            JsonHttpClient jsonHttpClient = JsonHttpClient.getInstance(client,configManager,logger);
            final ApiResponse response = jsonHttpClient.postJson("https://analytics.example/message-set",jsonPayload);

            if (response != null && response.isSuccessful()) {
                sent = true;
            }
        } catch (Exception e) {
            logger.logError("Sending failed", e);
        }
        return sent;
    }


}
