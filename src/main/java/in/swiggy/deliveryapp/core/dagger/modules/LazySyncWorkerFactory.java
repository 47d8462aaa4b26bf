/*
 * Creates a LazySyncJobRunner through WorkModule.provideLazySyncService from a LazyStatusDao,
 * remote config, an AnalyticsManager and a LazySyncProvider. The constructor and create only store
 * the module and the four providers. get() runs them through provideWorker, which resolves each
 * provider and hands the instances to provideWorkerChecked. There the module is called and a null
 * result is refused.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;
import in.swiggy.deliveryapp.core.work.lazysync.LazySyncJobRunner;
import in.swiggy.deliveryapp.core.work.lazysync.provider.LazySyncProvider;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LazySyncWorkerFactory implements Provider<LazySyncJobRunner> {
  public final WorkModule module;

  public final Provider<LazyStatusDao> lazySyncInfoDaoProvider;

  public final Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  // Holds a javax Provider of LazySyncProvider. In provideWorkerChecked the same name refers to
  // the resolved LazySyncProvider instance itself, so keep the two apart when editing signatures.
  public final Provider<LazySyncProvider> lazySyncWorkerProvider;

  public LazySyncWorkerFactory(WorkModule module, Provider<LazyStatusDao> lazySyncInfoDaoProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<LazySyncProvider> lazySyncWorkerProvider) {
    this.module = module;
    this.lazySyncInfoDaoProvider = lazySyncInfoDaoProvider;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.lazySyncWorkerProvider = lazySyncWorkerProvider;
  }

  @Override
  public LazySyncJobRunner get() {
    // Each call resolves all four providers and calls the module again, and this class keeps no
    // cached runner.
    return provideWorker(module, lazySyncInfoDaoProvider, firebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider, lazySyncWorkerProvider);
  }

  public static LazySyncWorkerFactory create(WorkModule module,
      Provider<LazyStatusDao> lazySyncInfoDaoProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<LazySyncProvider> lazySyncWorkerProvider) {
    return new LazySyncWorkerFactory(module, lazySyncInfoDaoProvider, firebaseRemoteConfigProvider, nativeAnalyticsTrackerProvider, lazySyncWorkerProvider);
  }

  public static LazySyncJobRunner provideWorker(WorkModule module,
      Provider<LazyStatusDao> lazySyncInfoDaoProvider,
      Provider<FirebaseRemoteConfigApi> firebaseRemoteConfigProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<LazySyncProvider> lazySyncWorkerProvider) {
    // Resolution order is DAO, remote config, analytics, then the LazySyncProvider. If one throws,
    // the rest are not resolved and the module is not called.
    return provideWorkerChecked(module, lazySyncInfoDaoProvider.get(), firebaseRemoteConfigProvider.get(), nativeAnalyticsTrackerProvider.get(), lazySyncWorkerProvider.get());
  }

  public static LazySyncJobRunner provideWorkerChecked(WorkModule module,
      LazyStatusDao lazySyncInfoDao, FirebaseRemoteConfigApi firebaseRemoteConfig,
      AnalyticsManager nativeAnalyticsTracker, LazySyncProvider lazySyncWorkerProvider) {
    // If provideLazySyncService returns null, checkNotNull throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideLazySyncService(lazySyncInfoDao, firebaseRemoteConfig, nativeAnalyticsTracker, lazySyncWorkerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
