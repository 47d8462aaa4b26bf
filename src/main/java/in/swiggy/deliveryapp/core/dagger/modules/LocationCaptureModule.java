/*
 * Builds the location capture and sync objects: two sync services, a sync provider, a constraint
 * checker, an activity recognizer and a fused location fetcher. Five of the eight methods
 * construct a new object on every call. provideLocationTracker keeps its fetcher in
 * locationTrackerImpl, and provideLocationTrackerProvider and provideLocationDataSource delegate
 * to it, so all three return the same FusedLocationFetcher once it exists. The sync builders take
 * a LocationFetcher parameter instead of calling provideLocationTracker, so they share that
 * fetcher only if the caller passes it in.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.LocationServices;

import in.swiggy.android.commons.truetime.TrueTimeClient;
import in.swiggy.deliveryapp.commons.location.LocationSettingMonitor;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.lifecycle.ActivityLifeCycleObserver;
import in.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource;
import in.swiggy.deliveryapp.core.services.activityTransition.recognition.GoogleActivityRecognizer;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintManager;
import in.swiggy.deliveryapp.core.services.location.constraints.ConstraintTypeChecker;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider;
import in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher;
import in.swiggy.deliveryapp.core.services.location.fetch.impl.FusedLocationFetcher;
import in.swiggy.deliveryapp.core.services.location.sync.impl.FallbackLocationSync;
import in.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin.LocationSyncPostLogin;
import in.swiggy.deliveryapp.core.services.location.sync.provider.NewLocationSyncProvider;
import in.swiggy.deliveryapp.core.services.location.sync.provider.SyncServiceProvider;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.network.IDeliveryService;

public class LocationCaptureModule {
    /**
     * Null until the first call to provideLocationTracker or to a method that delegates to it. The
     * field is public and non-final, so code outside this class can replace or clear it, and a
     * null here makes the next call build a new fetcher.
     */
    public FusedLocationFetcher locationTrackerImpl = null;

    public FallbackLocationSync provideLocationSyncService(
            LocationFetcher locationTracker,
            SchedulerProvider rxSchedulers,
            IDeliveryService deliveryApiService,
            LocationConfigProvider locationConfigSource,
            SharedPreferences sharedPreferences,
            AnalyticsManager nativeAnalyticsTracker,
            FirebaseRemoteConfigApi firebaseRemoteConfig) {
        // TrueTimeClient.INSTANCE is passed directly rather than injected, so every
        // FallbackLocationSync receives that one shared TrueTimeClient.
        return new FallbackLocationSync(
                locationTracker,
                rxSchedulers,
                deliveryApiService,
                locationConfigSource,
                sharedPreferences,
                nativeAnalyticsTracker,
                firebaseRemoteConfig, TrueTimeClient.INSTANCE);
    }


    /**
     * Declared to return the SyncServiceProvider interface while building a
     * NewLocationSyncProvider, so consumers depend only on the interface.
     */
    public SyncServiceProvider provideEntityLocationSyncProvider(
            IDeliveryService deliveryService,
            TripStatusTracker entityStatusTracker,
            ActivityRecognitionSource activityRecognition,
            FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
            LocationConfigProvider locationConfigSource, AnalyticsManager nativeAnalyticsTracker,
            SchedulerProvider rxSchedulers,
            SharedPreferences tripModePreferences) {
        // Arguments are reordered relative to this method's parameter list: remote config and
        // analytics come first and the preferences come last, matching the constructor.
        return new NewLocationSyncProvider(
                swiggyFirebaseRemoteConfig,
                nativeAnalyticsTracker, deliveryService, entityStatusTracker, activityRecognition,
                locationConfigSource, rxSchedulers, tripModePreferences);
    }

    // Lazily creates a single shared fused location tracker
    public final LocationFetcher provideLocationTracker(
            Context context,
            ConstraintTypeChecker locationConstraintManager,
            LocationSettingMonitor locationSettingsMonitor,
            FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
            AnalyticsManager nativeAnalyticsTracker,
            SchedulerProvider rxSchedulers) {

        // Only the first call's arguments are used; later calls return the stored fetcher even
        // when they pass a different Context or different dependencies. The
        // FusedLocationProviderClient comes from the same Context.
        if (locationTrackerImpl == null)
            locationTrackerImpl = new FusedLocationFetcher(context,
                    locationConstraintManager,
                    locationSettingsMonitor,
                    swiggyFirebaseRemoteConfig,
                    nativeAnalyticsTracker,
                    LocationServices.getFusedLocationProviderClient(context),
                    rxSchedulers);

        return locationTrackerImpl;
    }

    /**
     * Gives the same result as provideLocationTracker under a second name; it returns the shared
     * fetcher itself, not a Provider.
     */
    public LocationFetcher provideLocationTrackerProvider(Context context,
            ConstraintTypeChecker locationConstraintManager,
            LocationSettingMonitor locationSettingsMonitor,
            FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
            AnalyticsManager nativeAnalyticsTracker,
            SchedulerProvider rxSchedulers) {
        return provideLocationTracker(context, locationConstraintManager, locationSettingsMonitor, swiggyFirebaseRemoteConfig, nativeAnalyticsTracker, rxSchedulers);
    }

    /**
     * Returns a new ConstraintManager on every call; its constructor takes the schedulers before
     * the remote config, unlike this method's parameter order.
     */
    public ConstraintTypeChecker provideLocationConstraintManager(
            LocationSyncConfig locationConfigManager,
            FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
            SchedulerProvider rxSchedulers) {
        return new ConstraintManager(locationConfigManager, rxSchedulers, swiggyFirebaseRemoteConfig);
    }

    /**
     * Builds a new GoogleActivityRecognizer on every call, using only the Context.
     */
    public ActivityRecognitionSource provideActivityRecognition(Context context) {
        return new GoogleActivityRecognizer(context);
    }

    /**
     * Because this delegates to provideLocationTracker, the LocationDataSource returned is the
     * same FusedLocationFetcher that is handed out elsewhere as a LocationFetcher.
     */
    public LocationDataSource provideLocationDataSource(Context context, ConstraintTypeChecker locationConstraintManager, LocationSettingMonitor locationSettingsMonitor, FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig, AnalyticsManager nativeAnalyticsTracker, SchedulerProvider rxSchedulers) {
        return provideLocationTracker(context, locationConstraintManager, locationSettingsMonitor, swiggyFirebaseRemoteConfig, nativeAnalyticsTracker, rxSchedulers);
    }

    public LocationSyncPostLogin provideLocationCapturePostLogin(
            LocationFetcher locationTracker,
            SchedulerProvider rxSchedulers,
            IDeliveryService deliveryApiService,
            LocationConfigProvider locationConfigSource,
            AnalyticsManager nativeAnalyticsTracker,
            FirebaseRemoteConfigApi firebaseRemoteConfig,
            ProfileConfig profileConfig,
            ActivityLifeCycleObserver activityLifeCycleObserver) {
        // Like provideLocationSyncService, this passes TrueTimeClient.INSTANCE itself, but it
        // takes no SharedPreferences and appends the profile config and activity lifecycle
        // observer as the last constructor arguments.
        return new LocationSyncPostLogin(
                locationTracker,
                rxSchedulers,
                deliveryApiService,
                locationConfigSource,
                nativeAnalyticsTracker,
                firebaseRemoteConfig,
                TrueTimeClient.INSTANCE,
                profileConfig, activityLifeCycleObserver);
    }
}
