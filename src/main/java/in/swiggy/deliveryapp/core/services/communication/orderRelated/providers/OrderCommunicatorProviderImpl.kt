/*
 * Lazily builds one OrderCommunicatorImpl and returns that same instance from get(). Every caller
 * therefore shares one communicator, including its CompositeDisposable, so one caller's clear()
 * affects all of them. Of the injected dependencies, the communicator receives only the alert
 * service, the scheduler provider and the remote config.
 */
package `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers

import `in`.swiggy.android.commons.vibrator.VibrationController
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.services.alert.AlertService
import `in`.swiggy.deliveryapp.core.services.alert.AlertSettings
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectService
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.communicators.OrderCommunicatorImpl
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker

internal class OrderCommunicatorProviderImpl(
    private val contextServices: ContextUtils,
    private val entityStatusTracker: TripStatusTracker,
    private val alertService: AlertService,
    private val alertsConfigProvider: AlertSettings,
    private val entitySyncService: JobSyncService,
    private val firebaseRemoteConfig: FirebaseRemoteConfigApi,
    private val autoRejectTimerService: AutoRejectService,
    private val rxSchedulers: SchedulerProvider,
    private val vibratorService: VibrationController

    ) : OrderCommunicatorProvider {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still construct only one
     * instance.
     */
    val communicator by lazy {
        OrderCommunicatorImpl(
            alertService,
            rxSchedulers,
            firebaseRemoteConfig
           )
    }

    /**
     * The first call triggers construction; every later call returns the cached instance.
     */
    override fun get() = communicator
}
