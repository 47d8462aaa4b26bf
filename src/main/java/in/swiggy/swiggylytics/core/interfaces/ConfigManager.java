/*
 * Declares the tunable settings the analytics pipeline reads: batch sizes, queue and storage
 * limits, retries, timeouts, scheduling delays, sampling and a per-event delivery mode.
 * WorkManagerUtil reads the early, late, flush and retry values when it schedules work.
 */
package in.swiggy.swiggylytics.core.interfaces;

import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.enums.DeliveryMode;

public interface ConfigManager {

    int getMaxBatchSize();
    long getLateDelayMillis();
    DeliveryMode getEventMode(Event event);
    long getBatchTimeoutMillis();
    long getRetryDelayMillis();
    boolean isEnabled();
    int getMaxRetries();
    int getMaxQueueSize();
    long getFlushIntervalMillis();
    int getMaxEventsPerBatch();
    int getMaxStoredEvents();
    int getMinBatchSize();
    int getPurgeThreshold();
    int getConnectTimeout();
    int getReadTimeout();
    long getSyncIntervalMillis();
    int getThreadPoolSize();
    int getPriorityThreshold();
    int getSamplePercent();
    long getEarlyDelayMillis();
}
