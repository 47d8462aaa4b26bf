/*
 * Supplies tuning values for the analytics pipeline and classifies events by delivery mode. It is
 * backed by a RemoteConfig and a NonConfigProperties object, both replaced when the Swiggylytics
 * observables emit, and those emissions are handled on the io scheduler. Because isEnabled returns
 * false, getters written as isEnabled() ? field : constant return their constant and getEventMode
 * returns null. Only the getters that read nonConfigProperties vary at runtime, some of them
 * scaled by adjustBatchSize on slower networks or limited by clampToRange. One instance is cached
 * in a static field.
 */
package in.swiggy.swiggylytics.core.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import in.swiggy.swiggylytics.Swiggylytics;
import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.interfaces.Logger;
import in.swiggy.swiggylytics.core.models.Event;
import in.swiggy.swiggylytics.core.models.config.EventKey;
import in.swiggy.swiggylytics.core.models.config.RemoteConfig;
import in.swiggy.swiggylytics.core.models.enums.DeliveryMode;
import in.swiggy.swiggylytics.core.models.enums.NetworkType;
import in.swiggy.swiggylytics.core.utils.NetworkTypeResolver;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultConfigManager implements ConfigManager {
    /**
     * getInstance creates this once; later calls ignore their arguments, including a different
     * config.
     */
    public static DefaultConfigManager instance;
    public final boolean nonConfigEnabled;
    public RemoteConfig config;
    public Context context;
    /**
     * Keyed by event key; getEventMode checks it before scanning the realtime list.
     */
    public Map<String, DeliveryMode> eventModeCache = new HashMap<>();
    /**
     * These fields are returned only when isEnabled is true; while it returns false the getters
     * use literal constants instead.
     */
    public int retryLimit = 2;
    public int networkTimeoutMillis = 15000;

    public in.swiggy.swiggylytics.core.models.nonConfig.NonConfigProperties nonConfigProperties;
    public Map<String, Integer> eventCounts;
    public NetworkTypeResolver networkInfo;
    public long batchIntervalMillis = 60000L;
    public long realtimeIntervalMillis = 30000L;
    public long dataRetentionMillis = 28800000L;
    public long sessionTimeoutMillis = 1800000L;
    public long minFlushDelayMillis = 2000L;
    public long shortIntervalMillis = 10000L;
    public int maxBatchSize = 100;
    public int maxNonConfigBatchSize = 200;
    public int maxQueueSize = 2000;
    public int maxRetryAttempts = 5;
    /**
     * Both stay 0 here; getPurgeThreshold and getMinBatchSize scale them but return 50 while
     * disabled.
     */
    public int realtimeBatchSize;
    public int databaseBatchSize;
    public int eventCounter = 0;
    public DefaultConfigManager(RemoteConfig config, Logger logger, Context context, boolean isNonConfigSwiggylyticsEnabled) {
        // Defaults are set before the subscriptions below, so getters reading nonConfigProperties
        // work before any emission arrives.
        nonConfigProperties = createDefaultNonConfigProperties();
        eventCounts = new HashMap<>();
        // A null config throws NullPointerException before any field is assigned or any
        // subscription is made.
        validateConfig(config);
        this.config = config;
        this.context = context;
        this.nonConfigEnabled = isNonConfigSwiggylyticsEnabled;
        this.networkInfo = new NetworkTypeResolver();
        observeConfigChanges(logger);
        observeNonConfigChanges(logger);
    }

    public static ConfigManager getInstance(RemoteConfig config, Logger logger,
                                            Context context,boolean isNonConfigSwiggylyticsEnabled) {
        if (instance == null) {
            instance = new DefaultConfigManager(config, logger, context,isNonConfigSwiggylyticsEnabled);
        }
        return instance;
    }

    private void onConfigChanged(Logger logger, RemoteConfig config) throws Exception {
        logger.logInfo("ggggConfigManager", "received config change");
        // The new config is stored before it is validated. An exception thrown here reaches the
        // logThrowable error consumer through RxJava.
        this.config = config;
        validateConfig(config);
    }
    private void onNonConfigChanged(Logger logger, in.swiggy.swiggylytics.core.models.nonConfig.NonConfigProperties properties) throws Exception {
        logger.logInfo("ConfigManager", "received non-config change");
        updateNonConfigProperties(properties);
    }


    public int adjustBatchSize(int base) {
        // Results truncate toward zero: base 15 gives 7 on EDGE, 11 on THIRDGENERATION and 15 on
        // any other type. The network type is queried on every call.
        NetworkType type = networkInfo.getNetworkType(context);
        switch (type) {
            case EDGE:
                return (int) (base * 0.5);
            case THIRDGENERATION:
                return (int) (base * 0.75);
            default:
                return base;
        }
    }

    public final void validateConfig(RemoteConfig config) {

        if (config == null){
            throw new NullPointerException();
        }
    }

    public final void updateNonConfigProperties(in.swiggy.swiggylytics.core.models.nonConfig.NonConfigProperties configProperties) {
        // A null emission is ignored and the previous properties stay in use.
        if (configProperties != null) {
            nonConfigProperties = configProperties;
        }
    }
    public final int clampToRange(int value, int min, int max) {
        // Out-of-range values fall back to min, not to the nearest bound: with 1..30, both 45 and
        // 0 give 1, while 20 stays 20.
        return value >= min && value <= max ? value : min;
    }
    @SuppressLint("CheckResult")
    public final void observeConfigChanges(Logger sdkLogger) {
        Swiggylytics.configObservable()
                .observeOn(Schedulers.io())
                .subscribe(
                        rc -> onConfigChanged(sdkLogger, rc),
                        sdkLogger::logThrowable
                );
    }
    @SuppressLint("CheckResult")
    public final void observeNonConfigChanges(Logger sdkLogger) {
        Swiggylytics.nonConfigObservable()
                .observeOn(Schedulers.io())
                .subscribe(
                        props -> onNonConfigChanged(sdkLogger, props),
                        sdkLogger::logThrowable
                );
    }


    @Override
    public int getMaxBatchSize() {
        // HttpBatchDispatcher treats this as a number of days for dropping stale events, so that
        // cutoff stays between 1 and 30 days.
        return clampToRange(nonConfigProperties.getMaxBatchSize(), 1, 30);
    }

    @Override
    public long getLateDelayMillis() {
        return isEnabled() ? dataRetentionMillis : 28800000L;

    }

    @Override
    public DeliveryMode getEventMode(Event event) {
        // While disabled, this returns null before looking at the event.
        if(!isEnabled()) {
            return null;
        }
        // When enabled, the lookup order is: a mode already on the event, then the cache, then the
        // first matching realtime-list key, and otherwise NonConfig. The result is written back
        // onto the event so later calls return it directly.
        if(event.eventMode != null) {
            return event.eventMode;
        }
        if (eventModeCache.containsKey(event.getEventKey())) {
            event.eventMode = (eventModeCache.get(event.getEventKey()));
            return event.eventMode;
        }
        List<EventKey> eventKeys = config.data.realTimeEventList;
        if (eventKeys != null) {
            for (EventKey eventKeyObj : eventKeys) {
                if (eventKeyObj.matches(event)) {
                    event.eventMode = (DeliveryMode.RealTime);
                    return event.eventMode;
                }
            }
        }
        event.eventMode = (DeliveryMode.NonConfig);
        return event.eventMode;
    }

    @Override
    public long getBatchTimeoutMillis() {
        return isEnabled() ? shortIntervalMillis : 10000L;

    }

    @Override
    public long getRetryDelayMillis() {
        return isEnabled() ? sessionTimeoutMillis : 1800000L;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getMaxRetries() {
        // Scaled by network type like the batch sizes, e.g. a property value of 2 becomes 1 on
        // EDGE.
        return adjustBatchSize(nonConfigProperties.getMaxRetries());
    }

    @Override
    public int getMaxQueueSize() {
        return isEnabled() ? networkTimeoutMillis : 15000;
    }

    @Override
    public long getFlushIntervalMillis() {
        return isEnabled() ? realtimeIntervalMillis : 30000L;
    }

    @Override
    public int getMaxEventsPerBatch() {
        return isEnabled() ? maxNonConfigBatchSize : 200;
    }

    @Override
    public int getMaxStoredEvents() {
        return isEnabled() ? maxBatchSize : 100;
    }

    @Override
    public int getMinBatchSize() {
        // The network is still queried, but the scaled value is returned only when enabled;
        // otherwise the result is 50.
        int adjusted = adjustBatchSize(databaseBatchSize);
        return !isEnabled() ? 50 : adjusted;
    }

    @Override
    public int getPurgeThreshold() {
        int adjusted = adjustBatchSize(realtimeBatchSize);
        return !isEnabled() ? 50 : adjusted;
    }

    @Override
    public int getConnectTimeout() {
        // BatteryAwareDispatchPolicy compares the battery percentage against this value.
        return isEnabled() ? maxRetryAttempts : 5;
    }

    @Override
    public int getReadTimeout() {
        return adjustBatchSize(nonConfigProperties.getReadTimeout());
    }

    @Override
    public long getSyncIntervalMillis() {
        return isEnabled() ? minFlushDelayMillis : 2000L;
    }

    @Override
    public int getThreadPoolSize() {
        return nonConfigProperties.getThreadPoolSize();
    }

    @Override
    public int getPriorityThreshold() {
        return isEnabled() ? maxQueueSize : 2000;
    }

    @Override
    public int getSamplePercent() {
        // 0 while disabled.
        return isEnabled() ? retryLimit : 0;
    }

    @Override
    public long getEarlyDelayMillis() {
        return isEnabled() ? batchIntervalMillis : 60000L;
    }
    /**
     * The arguments are positional, so their meaning follows the NonConfigProperties constructor
     * order.
     */
    public in.swiggy.swiggylytics.core.models.nonConfig.NonConfigProperties createDefaultNonConfigProperties() {
        return new in.swiggy.swiggylytics.core.models.nonConfig.NonConfigProperties(
                100,
                2,
                50,
                15,
                1
        );
    }

}
