/*
 * Provides configuration objects backed by one SharedPreferences file and a remote config
 * instance. Every preferences-based store here gets the single unqualified SharedPreferences
 * binding from providesSharedPreferences. The persistent store is cached in a module field, so two
 * interfaces resolve to one object. The location sync settings sit on LocationConfigStorage, which
 * reads the same preferences.
 */
package `in`.swiggy.deliveryapp.core.dagger.modules

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import `in`.swiggy.deliveryapp.commons.configs.AppConfigs
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.analytics.AnalyticsManager
import `in`.swiggy.deliveryapp.core.configs.feature.FeatureConfig
import `in`.swiggy.deliveryapp.core.configs.feature.SharedPrefsFeatureConfig
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.DefaultFirebaseRemoteConfig
import `in`.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi
import `in`.swiggy.deliveryapp.core.configs.location.storage.LocationConfigChanges
import `in`.swiggy.deliveryapp.core.configs.location.storage.LocationConfigStorage
import `in`.swiggy.deliveryapp.core.configs.location.sync.LocationSyncConfig
import `in`.swiggy.deliveryapp.core.configs.location.sync.LocationSyncSettings
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfig
import `in`.swiggy.deliveryapp.core.configs.order.OrderConfigImpl
import `in`.swiggy.deliveryapp.core.configs.persistent.PersistentConfig
import `in`.swiggy.deliveryapp.core.configs.persistent.PersistentConfigStore
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore
import `in`.swiggy.deliveryapp.core.react.nativemodules.LocaleManager
import `in`.swiggy.deliveryapp.core.services.alert.AlertSettings
import `in`.swiggy.deliveryapp.core.services.location.fetch.LocationConfigProvider
import `in`.swiggy.deliveryapp.core.services.location.fetch.impl.LocationConfigProviderImpl
import `in`.swiggy.deliveryapp.core.trackers.vitals.VitalsTracker
import javax.inject.Singleton

@Module
class PreferencesModule {

  /**
   * MODE_PRIVATE keeps the file readable only by this app, and Android caches the returned object
   * per file name, so repeated calls share state.
   */
  @Provides
  @Singleton
  fun providesSharedPreferences(context: Context): SharedPreferences {
    // The persistent file (the profile store's second file and the persistent config); a logout
    // clears the app's default file, not this one.
    return context.getSharedPreferences("PersistentSharedPrefs", Context.MODE_PRIVATE)
  }

  /**
   * Filled on the first providePersistentConfig call and then reused; it keeps the preferences
   * from that first call and ignores any passed later.
   */
  private var persistentConfig: PersistentConfigStore? = null;

  @Provides
  @Singleton
  fun providePersistentConfig(preferences: SharedPreferences): PersistentConfigStore {
    if(persistentConfig == null){
      persistentConfig = PersistentConfigStore(preferences)
    }
    // The field was assigned just above if it was null, so the !! does not throw here.
    return persistentConfig!!;
  }

  // One instance backs the common, remote and alert config bindings.
  private val firebaseRemoteConfig : DefaultFirebaseRemoteConfig = DefaultFirebaseRemoteConfig()

  /**
   * The remote config object is created when the module is constructed, before any binding is
   * requested.
   */
  @Provides
  @Singleton
  fun provideCommonConfig() : AppConfigs {
    return firebaseRemoteConfig
  }

  @Provides
  @Singleton
  fun provideReactNativeModule(context: Context) : LocaleManager {
    return LocaleManager(context)
  }

  @Provides
  @Singleton
  fun provideFirebaseRemoteConfig() : FirebaseRemoteConfigApi {
    return firebaseRemoteConfig
  }

  @Provides
  @Singleton
  fun provideOrderConfig(sharedPreferences: SharedPreferences) : OrderConfig {
    return OrderConfigImpl(sharedPreferences)
  }

  /**
   * The first parameter is the app's default preferences file, the second the persistent
   * "PersistentSharedPrefs" file.
   */
  @Provides
  @Singleton
  fun provideProfileConfig(sharedPreferences: SharedPreferences, persistentSharedPreferences: SharedPreferences) : ProfileConfig {
    return ProfileConfigStore(sharedPreferences, persistentSharedPreferences)
  }

  @Provides
  @Singleton
  fun provideFeatureConfig(sharedPreferences: SharedPreferences) : FeatureConfig {
    return SharedPrefsFeatureConfig(sharedPreferences)
  }

  @Provides
  @Singleton
  fun provideLocationFetch(firebaseRemoteConfig: FirebaseRemoteConfigApi,
      rxSchedulers: SchedulerProvider, deviceVitalsTracker: VitalsTracker,
      nativeAnalyticsTracker: AnalyticsManager): LocationConfigProvider {
      return LocationConfigProviderImpl(firebaseRemoteConfig, deviceVitalsTracker, rxSchedulers, nativeAnalyticsTracker)
  }

  @Provides
  @Singleton
  fun provideLocationSync(locationConfigStorageManager: LocationConfigChanges): LocationSyncConfig {
    return LocationSyncSettings(locationConfigStorageManager)
  }

  @Provides
  @Singleton
  fun provideLocationStorage(sharedPreferences: SharedPreferences): LocationConfigChanges {
    return LocationConfigStorage(sharedPreferences)
  }

  @Provides
  @Singleton
  fun provideAlertConfig() : AlertSettings {
    return firebaseRemoteConfig
  }

  @Provides
  @Singleton
  fun provideLocalPersistence(sharedPreferences: SharedPreferences): PersistentConfig {
    // Calls providePersistentConfig directly rather than through Dagger, so PersistentConfig and
    // PersistentConfigStore resolve to the same cached instance.
    return providePersistentConfig(sharedPreferences)
  }

  companion object

}
