/*
 * Creates a LazySyncScheduler on every get() call by resolving a FirebaseRemoteConfigApi and a
 * WorkManagerProvider from injected providers and handing both to
 * WorkModule.provideWorkManagerWrapper. The static create and provide methods let callers build
 * the factory or get a scheduler without an instance. The checked variant takes dependencies that
 * are already resolved.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.work.external.workmanager.LazySyncScheduler;
import in.swiggy.deliveryapp.core.work.external.workmanager.WorkManagerProvider;

import javax.inject.Provider;

public final class WorkManagerFactory implements Provider<LazySyncScheduler> {
  public final WorkModule module;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  /**
   * This holds a Provider of WorkManagerProvider, while the parameter with the same name in
   * provideWorkManagerChecked is the resolved WorkManagerProvider itself.
   */
  public final Provider<WorkManagerProvider> androidWorkManagerProvider;

  public WorkManagerFactory(WorkModule module,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<WorkManagerProvider> androidWorkManagerProvider) {
    this.module = module;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
    this.androidWorkManagerProvider = androidWorkManagerProvider;
  }

  @Override
  public LazySyncScheduler get() {
    return provideWorkManager(module, swiggyFirebaseRemoteConfigProvider, androidWorkManagerProvider);
  }

  public static WorkManagerFactory create(WorkModule module,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<WorkManagerProvider> androidWorkManagerProvider) {
    return new WorkManagerFactory(module, swiggyFirebaseRemoteConfigProvider, androidWorkManagerProvider);
  }

  public static LazySyncScheduler provideWorkManager(WorkModule module,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider,
      Provider<WorkManagerProvider> androidWorkManagerProvider) {
    // Remote config is resolved before the work manager provider, and a fresh pair is pulled on
    // each call.
    return provideWorkManagerChecked(module, swiggyFirebaseRemoteConfigProvider.get(), androidWorkManagerProvider.get());
  }

  public static LazySyncScheduler provideWorkManagerChecked(WorkModule module,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig,
      WorkManagerProvider androidWorkManagerProvider) {
    // Throws NullPointerException with this message if the module returns null, so callers never
    // receive a null scheduler.
    return Preconditions.checkNotNull(module.provideWorkManagerWrapper(swiggyFirebaseRemoteConfig, androidWorkManagerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
