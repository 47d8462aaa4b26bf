/*
 * Supplies a SyncServiceProvider by resolving eight dependencies, among them Android
 * SharedPreferences. It passes their values, with the stored LocationCaptureModule, to
 * provideEntityLocationSyncProvider. get() hands the stored Providers to provideInstance, which
 * calls each get() in parameter order and forwards the values to proxyProvideSyncServiceProvider.
 * There a null module result becomes a NullPointerException. No result is stored, so every get()
 * repeats the resolution and the module call.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider;
import in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

public final class LocationSyncProviderFactory
    implements Provider<SyncServiceProvider> {
  /**
   * Module that builds the SyncServiceProvider; kept for the factory's lifetime and reused by
   * every get().
   */
  public final LocationCaptureModule module;

  /**
   * First Provider asked on each get(), so a failure here stops all later resolution.
   */
  public final Provider<IDeliveryService> deliveryServiceProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<ActivityRecognitionSource> activityRecognitionProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  public final Provider<LocationConfigProvider> locationConfigSourceProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;
  /**
   * Resolved last in provideInstance, so a failure in any of the earlier seven Providers means it
   * is never asked.
   */
  public final Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Stores the nine references only; nothing is resolved until get() runs.
   */
  public LocationSyncProviderFactory(LocationCaptureModule module,
      Provider<IDeliveryService> deliveryServiceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<ActivityRecognitionSource> activityRecognitionProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<LocationConfigProvider> locationConfigSourceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.deliveryServiceProvider = deliveryServiceProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.activityRecognitionProvider = activityRecognitionProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.locationConfigSourceProvider = locationConfigSourceProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Static counterpart of the constructor, with identical arguments and order.
   */
  public static LocationSyncProviderFactory create(LocationCaptureModule module,
      Provider<IDeliveryService> deliveryServiceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<ActivityRecognitionSource> activityRecognitionProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<LocationConfigProvider> locationConfigSourceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LocationSyncProviderFactory(module, deliveryServiceProvider,
        entityStatusTrackerProvider, activityRecognitionProvider,
        swiggyFirebaseRemoteConfigProvider, locationConfigSourceProvider,
        nativeAnalyticsTrackerProvider, rxSchedulersProvider, sharedPreferencesProvider);
  }

  /**
   * Accepts Providers so callers can defer resolution until a SyncServiceProvider is actually
   * needed.
   */
  public static SyncServiceProvider provideInstance(LocationCaptureModule module,
      Provider<IDeliveryService> deliveryServiceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<ActivityRecognitionSource> activityRecognitionProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<LocationConfigProvider> locationConfigSourceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // Left-to-right argument evaluation fixes the resolution order: the delivery service first and
    // shared preferences last, each asked once per call.
    return proxyProvideSyncServiceProvider(module, deliveryServiceProvider.get(),
        entityStatusTrackerProvider.get(), activityRecognitionProvider.get(),
        swiggyFirebaseRemoteConfigProvider.get(), locationConfigSourceProvider.get(),
        nativeAnalyticsTrackerProvider.get(), rxSchedulersProvider.get(),
        sharedPreferencesProvider.get());
  }

  /**
   * Here locationConfigSourceProvider is an already resolved LocationConfigProvider value, not a
   * javax.inject.Provider, even though it shares the field's name.
   */
  public static SyncServiceProvider proxyProvideSyncServiceProvider(
      LocationCaptureModule instance,
      IDeliveryService deliveryService, TripStatusTracker entityStatusTracker,
      ActivityRecognitionSource activityRecognition,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      LocationConfigProvider locationConfigSourceProvider,
      AnalyticsManager nativeAnalyticsTracker, SchedulerProvider rxSchedulers,
      SharedPreferences sharedPreferences) {
    // The module receives the eight values in exactly this order. A null from the module throws
    // NullPointerException with the message below instead of reaching the injection site.
    return Preconditions.checkNotNull(instance.provideEntityLocationSyncProvider(deliveryService,
        entityStatusTracker, activityRecognition, swiggyFirebaseRemoteConfig,
      locationConfigSourceProvider,
        nativeAnalyticsTracker, rxSchedulers, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SyncServiceProvider get() {
    // Passes the stored fields unchanged, so instance calls and static calls follow the same path.
    return provideInstance(module, deliveryServiceProvider, entityStatusTrackerProvider,
        activityRecognitionProvider, swiggyFirebaseRemoteConfigProvider,
        locationConfigSourceProvider, nativeAnalyticsTrackerProvider, rxSchedulersProvider,
        sharedPreferencesProvider);
  }
}
