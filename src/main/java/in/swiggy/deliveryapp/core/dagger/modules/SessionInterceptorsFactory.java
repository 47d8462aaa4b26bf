/*
 * Supplies the list of OkHttp interceptors that NetworkModule.provideInterceptors builds from five
 * collaborators: profile config, location data source, context utilities, idle tracker and auth
 * manager. get() hands the stored providers to the static FromProviders method. That method
 * resolves them in argument order and calls the static method that invokes the module and rejects
 * a null list. Nothing here stores the list, so it is rebuilt on every get().
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import java.util.ArrayList;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.auth.OzoneAuthManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;
import in.swiggy.deliveryapp.core.trackers.idle.IdleTracker;

import okhttp3.Interceptor;

public final class SessionInterceptorsFactory implements Provider {
  public final NetworkModule module;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<LocationDataSource> locationDataSourceProvider;

  public final Provider<ContextUtils> contextUtilsProvider;

  public final Provider<IdleTracker> idleStateTrackerProvider;

  public final Provider<OzoneAuthManager> ozoneAuthPreferenceProvider;

  /**
   * Stores references only; no dependency is resolved until get().
   */
  public SessionInterceptorsFactory(NetworkModule module,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<IdleTracker> idleStateTrackerProvider,
      Provider<OzoneAuthManager> ozoneAuthPreferenceProvider) {
    this.module = module;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.locationDataSourceProvider = locationDataSourceProvider;
    this.contextUtilsProvider = contextUtilsProvider;
    this.idleStateTrackerProvider = idleStateTrackerProvider;
    this.ozoneAuthPreferenceProvider = ozoneAuthPreferenceProvider;
  }

  public static SessionInterceptorsFactory create(NetworkModule module,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<IdleTracker> idleStateTrackerProvider,
      Provider<OzoneAuthManager> ozoneAuthPreferenceProvider) {
    return new SessionInterceptorsFactory(module, deProfileManagerProvider, locationDataSourceProvider, contextUtilsProvider, idleStateTrackerProvider, ozoneAuthPreferenceProvider);
  }

  /**
   * Being static, this lets code that holds the providers but no factory instance get the list the
   * same way get() does.
   */
  public static ArrayList<Interceptor> provideInterceptorsFromProviders(NetworkModule module,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<LocationDataSource> locationDataSourceProvider,
      Provider<ContextUtils> contextUtilsProvider,
      Provider<IdleTracker> idleStateTrackerProvider,
      Provider<OzoneAuthManager> ozoneAuthPreferenceProvider) {
    // Providers are called left to right, profile config first and auth manager last. An exception
    // from one stops the remaining resolutions and the module call.
    return provideInterceptors(module, deProfileManagerProvider.get(), locationDataSourceProvider.get(), contextUtilsProvider.get(), idleStateTrackerProvider.get(), ozoneAuthPreferenceProvider.get());
  }

  public static ArrayList<Interceptor> provideInterceptors(NetworkModule instance,
      ProfileConfig deProfileManager, LocationDataSource locationDataSource,
      ContextUtils contextUtils, IdleTracker idleStateTracker, OzoneAuthManager ozoneAuthPreference) {
    // A null list from the module raises NullPointerException with this message. An empty list is
    // returned unchanged.
    return Preconditions.checkNotNull(instance.provideInterceptors(deProfileManager, locationDataSource, contextUtils, idleStateTracker, ozoneAuthPreference), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ArrayList<Interceptor> get() {
    // Each call resolves all five providers again and asks the module for a new list.
    return provideInterceptorsFromProviders(module, deProfileManagerProvider, locationDataSourceProvider, contextUtilsProvider, idleStateTrackerProvider, ozoneAuthPreferenceProvider);
  }
}
