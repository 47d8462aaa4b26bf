/*
 * Supplies LocationInitHost from AppModule.provideLocationInitializer, which takes a
 * DirectionsRepository and a LocationFetcher. get() resolves the LocationFetcher at once but wraps
 * the repository provider in a lazy handle, so the module receives a Lazy and controls when the
 * repository is created, or whether it is created at all. A null result from the module becomes a
 * NullPointerException.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

public final class LocationInitializerFactory implements Provider {
  public final AppModule module;

  /**
   * This factory never calls get() on this provider itself. provideInstance only wraps it in
   * DoubleCheck.lazy.
   */
  public final Provider<in.swiggy.deliveryapp.core.directions.DirectionsRepository> directionsUseCaseProvider;

  public final Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackingServiceProvider;

  public LocationInitializerFactory(AppModule module,
      Provider<in.swiggy.deliveryapp.core.directions.DirectionsRepository> directionsUseCaseProvider, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackingServiceProvider) {
    this.module = module;
    this.directionsUseCaseProvider = directionsUseCaseProvider;
    this.locationTrackingServiceProvider = locationTrackingServiceProvider;
  }

  public static LocationInitializerFactory create(AppModule module,
      Provider<in.swiggy.deliveryapp.core.directions.DirectionsRepository> directionsUseCaseProvider, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackingServiceProvider) {
    return new LocationInitializerFactory(module, directionsUseCaseProvider, locationTrackingServiceProvider);
  }

  /**
   * DoubleCheck.lazy memoizes: the first get() on the Lazy calls the provider once, and later
   * calls return that same repository. A fresh Lazy is made on each provideInstance call, so that
   * caching covers only the one LocationInitHost built with it.
   */
  public static in.swiggy.deliveryapp.core.initialize.location.LocationInitHost provideInstance(
      AppModule module,
      Provider<in.swiggy.deliveryapp.core.directions.DirectionsRepository> directionsUseCaseProvider, Provider<in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher> locationTrackingServiceProvider) {
   // The repository is handed on unresolved: it is built on its first use.
   return proxyProvideLocationInitializer(module, dagger.internal.DoubleCheck.lazy(directionsUseCaseProvider), locationTrackingServiceProvider.get());
  }

  public static in.swiggy.deliveryapp.core.initialize.location.LocationInitHost proxyProvideLocationInitializer(
      AppModule instance, dagger.Lazy<in.swiggy.deliveryapp.core.directions.DirectionsRepository> directionsUseCase, in.swiggy.deliveryapp.core.services.location.fetch.LocationFetcher locationTrackingService) {
    // Throws NullPointerException with this message when the module returns null.
    return dagger.internal.Preconditions.checkNotNull(instance.provideLocationInitializer(directionsUseCase, locationTrackingService), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public in.swiggy.deliveryapp.core.initialize.location.LocationInitHost get() {
    return provideInstance(module, directionsUseCaseProvider, locationTrackingServiceProvider);
  }
}
