/*
 * Wires the background lazy sync machinery, all as singletons. WorkManagerProviderImpl over the
 * Context feeds LazySyncScheduler, which also reads remote config. WorkSchedulerImpl wraps that
 * scheduler for callers that schedule work. Separately, DefaultLazySyncProvider gathers network,
 * upload, location and analytics dependencies, and LazySyncJobRunnerImpl combines it with the lazy
 * status DAO and remote config.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import dagger.Module
import dagger.Provides
import `in`.swiggy.deliveryapp.analytics.manager.AnalyticsManager
import `in`.swiggy.deliveryapp.commons.location.LocationSettingMonitor
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.commons.utils.ContextUtils
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource
import `in`.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider
import `in`.swiggy.deliveryapp.core.work.external.WorkScheduler
import `in`.swiggy.deliveryapp.core.work.external.WorkSchedulerImpl
import `in`.swiggy.deliveryapp.core.work.external.workmanager.LazySyncScheduler
import `in`.swiggy.deliveryapp.core.work.external.workmanager.WorkManagerProvider
import `in`.swiggy.deliveryapp.core.work.external.workmanager.WorkManagerProviderImpl
import `in`.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunner
import `in`.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunnerImpl
import `in`.swiggy.deliveryapp.core.work.lazysync.provider.DefaultLazySyncProvider
import `in`.swiggy.deliveryapp.core.work.lazysync.provider.LazySyncProvider
import `in`.swiggy.deliveryapp.network.IDeliveryService
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
class WorkModule {

  /**
   * Takes both AnalyticsManager types, the analytics.manager one ninth and the core.analytics one
   * eleventh, and passes every parameter to the constructor in the same order, including the
   * OkHttpClient.
   */
  @Provides
  @Singleton
  fun provideLazySyncWorkerProvider(context: Context, deliveryApiService: IDeliveryService,
      contextUtils: ContextUtils,
      cloudinaryService: ImageUploadService,
      deProfileManager: ProfileConfig,
      locationDataSource: LocationDataSource,
      locationSyncServiceProvider: SyncServiceProvider,
      locationSettingsMonitor: LocationSettingMonitor,
      analyticsManager: AnalyticsManager,
      rxSchedulers: SchedulerProvider,
      nativeAnalyticsTracker: `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager,
      okHttpClient: OkHttpClient): LazySyncProvider {
    return DefaultLazySyncProvider(
        context,
        deliveryApiService,
        contextUtils,
        cloudinaryService,
        deProfileManager,
        locationDataSource,
        locationSyncServiceProvider,
        locationSettingsMonitor,
        analyticsManager,
        rxSchedulers,
        nativeAnalyticsTracker,
        okHttpClient)
  }

  /**
   * Depends on provideAndroidWorkManagerProvider, so building the scheduler first builds
   * WorkManagerProviderImpl from the Context.
   */
  @Provides
  @Singleton
  fun provideWorkManagerWrapper(
      swiggyFirebaseRemoteConfig: FirebaseRemoteConfigApi,
      androidWorkManagerProvider: WorkManagerProvider): LazySyncScheduler {
    return LazySyncScheduler(swiggyFirebaseRemoteConfig,
        androidWorkManagerProvider)
  }

  @Provides
  @Singleton
  fun provideAndroidWorkManagerProvider(
      context: Context): WorkManagerProvider {
    return WorkManagerProviderImpl(context)
  }

  /**
   * WorkSchedulerImpl wraps the same singleton LazySyncScheduler, so scheduling through either
   * one uses one instance.
   */
  @Provides
  @Singleton
  fun provideWorkScheduler(androidWorkManagerWrapper: LazySyncScheduler) : WorkScheduler {
    return WorkSchedulerImpl(androidWorkManagerWrapper)
  }

  /**
   * Shares its name with SyncModule.provideLazySyncService but returns LazySyncJobRunner rather
   * than LazySyncQueue, so Dagger treats the two as separate bindings; this one takes the
   * core.analytics AnalyticsManager.
   */
  @Provides
  @Singleton
  fun provideLazySyncService(lazySyncInfoDao: LazyStatusDao, firebaseRemoteConfig: FirebaseRemoteConfigApi, nativeAnalyticsTracker: `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager, lazySyncWorkerProvider: LazySyncProvider): LazySyncJobRunner {
    return LazySyncJobRunnerImpl(lazySyncInfoDao, firebaseRemoteConfig, nativeAnalyticsTracker, lazySyncWorkerProvider)
  }
}
