/*
 * Keeps the current location-fetch settings, activity-transition settings and push frequency in
 * three BehaviorProcessors seeded with defaults, so a new subscriber gets the latest value at once
 * and then every later offer. startObserving first reads remote config and then subscribes to
 * device vitals; each vitals emission re-offers all three stored values and records an impression.
 * Subclasses apply new values through the internal setters, which store a value in its field and
 * then offer it. Subclasses supply updateConfig and getConfigVersion.
 */
package `in`.swiggy.deliveryapp.core.configs.location.fetch

import android.annotation.SuppressLint

import `in`.swiggy.deliveryapp.commons.kotlin.extensions.tryOrStayQuiet
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.withBlock
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.kotlin.subscribers.LoggingSubscriber
import `in`.swiggy.deliveryapp.core.services.activityTransition.data.ActivityTransitionConfig
import `in`.swiggy.deliveryapp.core.services.location.LocationFetchConfig
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import `in`.swiggy.deliveryapp.core.utils.JsonUtils

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

import timber.log.Timber

abstract class BaseLocationConfigSource(
    private val remoteConfig: FirebaseRemoteConfigApi,
    private val deviceVitalsTracker: VitalsTracker,
    private val rxSchedulers: SchedulerProvider,
    private val nativeAnalyticsTracker: AnalyticsManager
) : LocationConfigSource {

    companion object {
        /**
         * Used until remote config or sync data replaces it; subclasses read it through
         * getDefaultLocationConfig.
         */
        private val DEFAULT_LOCATION_CONFIG =
            LocationFetchConfig(
                15_000L, // 15 seconds
                10_000L, // 10 seconds
                0.0F,
                100,
                240_000L
            )

        private val DEFAULT_ACTIVITY_TRANSITION_CONFIG =
            ActivityTransitionConfig(15) //15 seconds

        fun getDefaultLocationConfig(): LocationFetchConfig {
            return DEFAULT_LOCATION_CONFIG
        }
    }

    private val locationConfigSubject: BehaviorProcessor<LocationFetchConfig> =
        BehaviorProcessor.createDefault(DEFAULT_LOCATION_CONFIG)

    private val activityTransitionSubject: BehaviorProcessor<ActivityTransitionConfig> =
        BehaviorProcessor.createDefault(DEFAULT_ACTIVITY_TRANSITION_CONFIG)

    private val pushFrequencySubject: BehaviorProcessor<Int> =
        BehaviorProcessor.createDefault(DEFAULT_LOCATION_CONFIG.frequencyIntervalMillis.toInt() / 1000)

    private var activityTransitionConfig = DEFAULT_ACTIVITY_TRANSITION_CONFIG
    private var locationConfig = DEFAULT_LOCATION_CONFIG
    /**
     * Seeded from the activity-transition seconds, not from the subject's seed, so the first
     * vitals emission offers this value and replaces the subject's initial one.
     */
    private var pushFrequency = DEFAULT_ACTIVITY_TRANSITION_CONFIG.frequencySecs

    /**
     * Cleared on every pushLocationConfig call and sent as "f1" in the impression event.
     */
    private var configKey: String? = null

    override fun observePushFrequency(): Flowable<Int> {
        return pushFrequencySubject
    }

    override fun getActivityTransitionConfig(): ActivityTransitionConfig {
        // Falls back to the default if the processor holds no value.
        return activityTransitionSubject.value ?: DEFAULT_ACTIVITY_TRANSITION_CONFIG
    }

    override fun observeLocationConfig(): Flowable<LocationFetchConfig> {
        return locationConfigSubject
    }

    override fun getPushFrequency(): Int {
        return pushFrequencySubject.value ?: (DEFAULT_LOCATION_CONFIG.frequencyIntervalMillis.toInt() / 1000)
    }

    open fun getLocationConfig(): LocationFetchConfig {
        return locationConfigSubject.value ?: DEFAULT_LOCATION_CONFIG
    }

    override fun getConfigKey(): String? {
        return this.configKey
    }

    /**
     * Remote values are offered before the vitals subscription starts, and each call adds another
     * vitals subscription, so repeated calls repeat every push and impression for each vitals
     * update.
     */
    open fun startObserving() {
        setConfigSubjects()
        subscribeToVitals()
    }
    
    /**
     * The two reads sit in separate tryOrStayQuiet blocks, so they are handled independently of
     * each other.
     */
    protected fun setConfigSubjects() {
        tryOrStayQuiet {
            // Only the free-state entry of the parsed map is passed on.
            val configMap = JsonUtils.helper.getGson().fromJson(
                remoteConfig.getString("location_configs"), StateBasedLocationConfigMap::class.java
            )
            checkConfigApplied(configMap.onFreeLocationConfigData)
        }
        tryOrStayQuiet {
            // The remote Long is narrowed with toInt, and the setter stores and offers it straight
            // away.
            setActivityTransitionConfig(
                ActivityTransitionConfig(
                    remoteConfig.getLong("activity_transition_frequency_secs").toInt()
                )
            )
        }
    }

    // The placeholder config carries no settings, so there is nothing to apply
    private fun checkConfigApplied(config: ConfigPlaceholder?) {
    }

    protected fun pushActivityTransition() {
        val vitals = deviceVitalsTracker.vitals
        val batteryCritical =
            vitals?.batteryVitalInfo?.batteryHealth == "batteryCritical"

        // Offers the stored field, so a vitals update resends the last value given to
        // setActivityTransitionConfig.
        activityTransitionSubject.offer(activityTransitionConfig)
    }

    protected fun pushLocationConfig() {
        val vitals = deviceVitalsTracker.vitals
        val batteryCritical =
            vitals?.batteryVitalInfo?.batteryHealth == "batteryCritical"

        // The key is cleared before the config goes out, so a listener reacting to the new config
        // reads a null key.
        this.configKey = null
        locationConfigSubject.offer(this.locationConfig)
    }

    protected fun pushPushFrequency() {
        val vitals = deviceVitalsTracker.vitals
        val batteryCritical =
            vitals?.batteryVitalInfo?.batteryHealth == "batteryCritical"

        var newFrequency = pushFrequency

        pushFrequencySubject.offer(newFrequency)
    }

    @SuppressLint("CheckResult")
    private fun subscribeToVitals() {

        // Subscribed on the computation scheduler and observed on the single scheduler, so each
        // emission's pushes and logging run in order on one thread; the returned subscriber is not
        // kept, which is why CheckResult is suppressed.
        deviceVitalsTracker
            .observeVitals()
            .subscribeOn(rxSchedulers.computation())
            .observeOn(rxSchedulers.single())
            .subscribeWith(object : LoggingSubscriber<DeviceVitals>() {
                override fun onNext(updatedDeviceVitals: DeviceVitals) {

                    // The impression comes last, so it reads the values that these three pushes
                    // have just offered.
                    pushLocationConfig()
                    pushActivityTransition()
                    pushPushFrequency()
                    logAndRecordImpression()
                }

            })
    }

    /**
     * The field is set before the push, so the field and the subject agree and later vitals
     * re-pushes resend this same value.
     */
    internal fun setActivityTransitionConfig(activityTransitionConfig: ActivityTransitionConfig) {
        this.activityTransitionConfig = activityTransitionConfig
        pushActivityTransition()
    }

    internal fun setLocationConfig(locationFetchConfig: LocationFetchConfig) {
        this.locationConfig = locationFetchConfig
        pushLocationConfig()
    }

    internal fun setPushFrequency(pushFrequency: Int) {
        this.pushFrequency = pushFrequency
        pushPushFrequency()
    }

    /**
     * Logs the current values through Timber inside withBlock, then records an "impression" event
     * with short keys. f2 and f3 turn milliseconds into whole seconds by integer division: 15_000
     * gives 15 and 1_500 gives 1.
     */
    fun logAndRecordImpression() {
        withBlock {
            Timber.tag("BaseLocationConfigSrc").d("latest fetch config : ${JsonUtils.helper.getGson().toJson(getLocationConfig())}")
            Timber.tag("BaseLocationConfigSrc").d("latest push config : ${getPushFrequency()}")
            Timber.tag("BaseLocationConfigSrc").d("latest config version : ${getConfigVersion()}")
        }
        tryOrStayQuiet {
            val properties = HashMap<String, Any?>()
            properties["sn"] = "location_config_source"
            properties["ov"] = getConfigVersion()
            properties["f1"] = getConfigKey()
            properties["f2"] = getLocationConfig().frequencyIntervalMillis.toInt() / 1000
            properties["f3"] = getLocationConfig().fastestIntervalMillis.toInt() / 1000
            properties["f4"] = getLocationConfig().priority
            properties["f5"] = getActivityTransitionConfig().frequencySecs
            properties["f6"] = getPushFrequency()

            nativeAnalyticsTracker.recordEvent("impression", properties)
        }
    }
}
