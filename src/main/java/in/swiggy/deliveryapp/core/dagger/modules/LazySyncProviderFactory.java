/*
 * Supplies the LazySyncProvider that WorkModule.provideLazySyncWorkerProvider builds from twelve
 * dependencies. They include the Context, the IDeliveryService API, location sources and monitors,
 * two different AnalyticsManager types, schedulers and an OkHttpClient. get() passes the stored
 * Providers to provide, which resolves each one and forwards the values to
 * proxyProvideLazySyncWorkerProvider, where the module is called and its result checked for null.
 * No result is kept between calls, so each get() resolves all twelve Providers and calls the
 * module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider;
import in.swiggy.deliveryapp.core.work.lazysync.provider.LazySyncProvider;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LazySyncProviderFactory implements Provider<LazySyncProvider> {
  public final WorkModule module;

  public final Provider<Context> contextProvider;

  public final Provider<IDeliveryService> deliveryApiServiceProvider;

  public final Provider<ContextUtils> contextUtilsProvider;

  public final Provider<ImageUploadService> cloudinaryServiceProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<LocationDataSource> locationDataSourceProvider;

  /**
   * Typed with the full name of the location sync SyncServiceProvider. The module receives the
   * resolved instance, not this Provider, even though the matching parameter of
   * proxyProvideLazySyncWorkerProvider is also named locationSyncServiceProvider.
   */
  public final Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider;

  public final Provider<LocationSettingMonitor> locationSettingsMonitorProvider;

  /**
   * Holds the imported analytics.manager AnalyticsManager. The core.analytics type with the same
   * simple name is always written out in full in this file, as in nativeAnalyticsTrackerProvider.
   */
  public final Provider<AnalyticsManager> analyticsManagerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  /**
   * Fully qualified because the simple name AnalyticsManager already refers to the imported
   * analytics.manager type here.
   */
  public final Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Only stores the module and the twelve Providers. None of them is called, so building the
   * factory does no dependency work.
   */
  public LazySyncProviderFactory(
      WorkModule module,
      Provider<Context> contextProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<ImageUploadService> cloudinaryServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deliveryApiServiceProvider = deliveryApiServiceProvider;
    this.contextUtilsProvider = contextUtilsProvider;
    this.cloudinaryServiceProvider = cloudinaryServiceProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.locationDataSourceProvider = locationDataSourceProvider;
    this.locationSyncServiceProvider = locationSyncServiceProvider;
    this.locationSettingsMonitorProvider = locationSettingsMonitorProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public LazySyncProvider get() {
    // Every Provider type in this list is distinct, so an argument out of place fails to compile
    // rather than injecting the wrong dependency.
    return provide(module, contextProvider, deliveryApiServiceProvider, contextUtilsProvider, cloudinaryServiceProvider, deProfileManagerProvider, locationDataSourceProvider, locationSyncServiceProvider, locationSettingsMonitorProvider, analyticsManagerProvider, rxSchedulersProvider, nativeAnalyticsTrackerProvider, okHttpClientProvider);
  }

  /**
   * Static equivalent of the constructor, taking the module and the twelve Providers in the same
   * order.
   */
  public static LazySyncProviderFactory create(WorkModule module,
      Provider<Context> contextProvider, Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<ImageUploadService> cloudinaryServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LazySyncProviderFactory(module, contextProvider, deliveryApiServiceProvider, contextUtilsProvider, cloudinaryServiceProvider, deProfileManagerProvider, locationDataSourceProvider, locationSyncServiceProvider, locationSettingsMonitorProvider, analyticsManagerProvider, rxSchedulersProvider, nativeAnalyticsTrackerProvider, okHttpClientProvider);
  }

  /**
   * Separates resolution from building. Each Provider is called once per invocation, in parameter
   * order from Context to OkHttpClient.
   */
  public static LazySyncProvider provide(
      WorkModule module, Provider<Context> contextProvider,
      Provider<IDeliveryService> deliveryApiServiceProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<ImageUploadService> cloudinaryServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider> locationSyncServiceProvider,
      Provider<LocationSettingMonitor> locationSettingsMonitorProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Java evaluates these get() calls left to right. For example, if the LocationDataSource
    // Provider throws, the location sync, settings monitor, both analytics, scheduler and
    // OkHttpClient Providers are never called and the module is not reached.
    return proxyProvideLazySyncWorkerProvider(module, contextProvider.get(), deliveryApiServiceProvider.get(), contextUtilsProvider.get(), cloudinaryServiceProvider.get(), deProfileManagerProvider.get(), locationDataSourceProvider.get(), locationSyncServiceProvider.get(), locationSettingsMonitorProvider.get(), analyticsManagerProvider.get(), rxSchedulersProvider.get(), nativeAnalyticsTrackerProvider.get(), okHttpClientProvider.get());
  }

  /**
   * Takes resolved values, so a caller that already holds all twelve can build the
   * LazySyncProvider without Providers. The null check still applies.
   */
  public static LazySyncProvider proxyProvideLazySyncWorkerProvider(
      WorkModule instance, Context context, IDeliveryService deliveryApiService,
      ContextUtils contextUtils,
      ImageUploadService cloudinaryService, ProfileConfig deProfileManager,
      LocationDataSource locationDataSource,
      in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider locationSyncServiceProvider,
      LocationSettingMonitor locationSettingsMonitor, AnalyticsManager analyticsManager,
      SchedulerProvider rxSchedulers,
      in.swiggy.deliveryapp.core.analytics.AnalyticsManager nativeAnalyticsTracker,
      OkHttpClient okHttpClient) {
    // A null from provideLazySyncWorkerProvider becomes a NullPointerException with this message
    // here, at the factory, rather than surfacing later wherever the LazySyncProvider is used.
    return Preconditions.checkNotNull(instance.provideLazySyncWorkerProvider(context, deliveryApiService, contextUtils, cloudinaryService, deProfileManager, locationDataSource, locationSyncServiceProvider, locationSettingsMonitor, analyticsManager, rxSchedulers, nativeAnalyticsTracker, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
