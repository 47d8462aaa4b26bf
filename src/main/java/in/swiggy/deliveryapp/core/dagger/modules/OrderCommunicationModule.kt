/*
 * Builds the provider for order communication. The one method takes nine collaborators for trip
 * status, alerts and their settings, job sync, remote config, auto reject, schedulers and
 * vibration. It passes them to OrderCommunicatorProviderImpl and returns the result as the
 * OrderCommunicatorProvider interface.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import `in`.swiggy.android.commons.vibrator.VibrationController
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.services.alert.AlertService
import `in`.swiggy.deliveryapp.core.services.alert.AlertSettings
import `in`.swiggy.deliveryapp.core.services.autoReject.AutoRejectService
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider
import `in`.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProviderImpl
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker

class OrderCommunicationModule {
    /**
     * Arguments are passed by position, in the same order as the parameters. Adding or reordering
     * a constructor parameter in the implementation needs the same change here. A new provider is
     * built on each call, and nothing is cached.
     */
    fun provideOrderCommunicationProvider(contextUtils: ContextUtils,
                                       entityStatusTracker: TripStatusTracker,
                                       alertService: AlertService,
                                       alertsConfigProvider: AlertSettings,
                                       entitySyncService: JobSyncService,
                                       swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,
                                       autoRejectTimerService: AutoRejectService,
                                       rxSchedulers: SchedulerProvider,
                                       vibratorService: VibrationController): OrderCommunicatorProvider =
            OrderCommunicatorProviderImpl(contextUtils,
            entityStatusTracker,
            alertService,
            alertsConfigProvider,
            entitySyncService,
            swiggyFirebaseRemoteConfig,
            autoRejectTimerService,
            rxSchedulers,
            vibratorService)

}
