/*
 * Builds the sync services for trips and assistance. EntitySyncService, exposed as JobSyncService,
 * is the hub. It takes the delivery DAO, the React DB update emitter, the distance aggregator and
 * the lazy sync queue made here, plus network, location, config and analytics dependencies.
 * EntityStatusTracker in turn wraps a JobSyncService. No provider here is scoped, so Dagger runs
 * the method again for each injection point, and each call also builds fresh unscoped
 * dependencies. Every AnalyticsManager in this module is the core.analytics type.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao
import `in`.swiggy.deliveryapp.core.react.eventemitter.ReactEventEmitter
import `in`.swiggy.deliveryapp.core.services.sync.AssistanceStore
import `in`.swiggy.deliveryapp.core.services.sync.AssistanceSyncService
import `in`.swiggy.deliveryapp.core.services.sync.NotificationSyncService
import android.content.SharedPreferences
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.network.sampler.NetworkSampler
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.feature.FeatureConfig
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.storage.TaskRunner
import `in`.swiggy.deliveryapp.core.data.storage.dao.DeliveryDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.DeliveryEntityDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao
import `in`.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao
import `in`.swiggy.deliveryapp.core.react.ReactInstanceWrapper
import `in`.swiggy.deliveryapp.core.react.dbUpdates.DbUpdateListener
import `in`.swiggy.deliveryapp.core.react.dbUpdates.DbUpdatesEmitter
import `in`.swiggy.deliveryapp.core.services.location.aggregator.DistanceAggregator
import `in`.swiggy.deliveryapp.core.services.location.aggregator.LocationAggregator
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.sync.EntitySyncService
import `in`.swiggy.deliveryapp.core.services.sync.JobSyncService
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueueImpl
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.EntityStatusTracker
import `in`.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import `in`.swiggy.deliveryapp.core.work.external.WorkScheduler
import `in`.swiggy.deliveryapp.network.IDeliveryService

@Module
class SyncModule {

  /**
   * Receives the assistance DAO before the emitter, the reverse of this method's parameter order.
   */
  @Provides
  fun provideSyncService(gson: Gson, eventEmitter: ReactEventEmitter,
      assistanceDao: AssistanceDao, notificationSyncService: NotificationSyncService,
      rxSchedulers: SchedulerProvider): AssistanceStore {
    return AssistanceSyncService(gson, assistanceDao, eventEmitter, notificationSyncService, rxSchedulers)
  }




    /**
     * Each request constructs a new EntitySyncService, together with new DeliveryEntityDao,
     * DbUpdatesEmitter, DistanceAggregator and LazySyncQueueImpl instances, since all of them are
     * unscoped. In the constructor call the DAO moves ahead of the emitter and ContextUtils; all
     * other arguments keep parameter order, and the SharedPreferences is the unqualified binding.
     */
    @Provides
    fun provideEntitySyncService(deliveryService: IDeliveryService,
                                 sharedPreferences: SharedPreferences,
                                 dbUpdatesRNEventEmitter: DbUpdateListener,
                                 contextServices: ContextUtils,
                                 entityDao: DeliveryDao,
                                 deProfileManager: ProfileConfig,
                                 locationDataSource: LocationDataSource,
                                 notificationSyncService: NotificationSyncService,
                                 distanceAggregator: LocationAggregator,
                                 featureConfigManager: FeatureConfig,
                                 lazySyncService: LazySyncQueue,
                                 networkMonitor: NetworkSampler,
                                 locationSettingsMonitor: LocationSettingMonitor,
                                 nativeAnalyticsTracker: AnalyticsManager,
                                 orderConfigManager: OrderConfig,
                                 firebaseRemoteConfig: FirebaseRemoteConfigApi,
                                 rxSchedulers: SchedulerProvider,
                                 deviceVitalsTracker: VitalsTracker): JobSyncService = EntitySyncService(deliveryService,
            sharedPreferences,
            entityDao,
            dbUpdatesRNEventEmitter,
            contextServices,
            deProfileManager,
            locationDataSource,
            notificationSyncService,
            distanceAggregator,
            featureConfigManager,
            lazySyncService,
            networkMonitor,
            locationSettingsMonitor,
            nativeAnalyticsTracker,
            orderConfigManager,
            firebaseRemoteConfig,
            rxSchedulers,
            deviceVitalsTracker)

    /**
     * Each tracker gets its own freshly built JobSyncService, so it never shares that instance
     * with another class that injects JobSyncService.
     */
    @Provides
    fun provideEntityStatusTracker(entitySyncService: JobSyncService,
                                    deProfileManager: ProfileConfig,
                                    nativeAnalyticsTracker: AnalyticsManager,
                                    rxSchedulers: SchedulerProvider): TripStatusTracker = EntityStatusTracker(entitySyncService,
            deProfileManager,
            nativeAnalyticsTracker,
            rxSchedulers)

    /**
     * Builds a new DistanceAggregator over the unqualified SharedPreferences binding on every
     * request.
     */
    @Provides
    fun provideDistanceAggregator(sharedPreferences: SharedPreferences): LocationAggregator =
            DistanceAggregator(sharedPreferences)

    /**
     * Combines the trip, task and job leg DAOs into one DeliveryDao and passes the TaskRunner and
     * analytics tracker along, in parameter order.
     */
    @Provides
    fun provideEntityDao(tripsDao: TripDao,
                         tasksDao: TaskDao,
                         jobLegsDao: JobLegDao,
                         backgroundThreadExecutor: TaskRunner,
                         nativeAnalyticsTracker: AnalyticsManager): DeliveryDao = DeliveryEntityDao(tripsDao,
            tasksDao,
            jobLegsDao,
            backgroundThreadExecutor,
            nativeAnalyticsTracker)

    /**
     * Each request makes a new DbUpdatesEmitter over the React instance wrapper and Gson;
     * EntitySyncService takes it as its DbUpdateListener.
     */
    @Provides
    fun provideDbUpdatesRNEventEmitter(reactInstanceWrapper: ReactInstanceWrapper,
                                       gson: Gson): DbUpdateListener = DbUpdatesEmitter(reactInstanceWrapper, gson)

    /**
     * Built from LazyStatusDao, ProfileConfig and WorkScheduler. The resulting LazySyncQueue is a
     * dependency of provideEntitySyncService.
     */
    @Provides
    fun provideLazySyncService(lazySyncInfoDao: LazyStatusDao,
                               deProfileManager: ProfileConfig,
                               externalWorkManager: WorkScheduler,
                               rxSchedulers: SchedulerProvider): LazySyncQueue = LazySyncQueueImpl(lazySyncInfoDao,
            deProfileManager,
            externalWorkManager,
            rxSchedulers)
}
