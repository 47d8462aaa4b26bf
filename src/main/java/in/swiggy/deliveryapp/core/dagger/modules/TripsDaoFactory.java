/*
 * Exposes RoomDatabaseModule.provideTripsDao as a Provider<TripDao>. get() goes through
 * proxyProvideTripsDao to provideTripsDao, which calls the module with no inputs and throws
 * NullPointerException if it yields null. Its output type matches the tripsDaoProvider field of
 * TripDaoFactory.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao;

import javax.inject.Provider;

public final class TripsDaoFactory implements Provider<TripDao> {
  public final RoomDatabaseModule module;

  public TripsDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  public static TripsDaoFactory create(RoomDatabaseModule module) {
    return new TripsDaoFactory(module);
  }

  public static TripDao proxyProvideTripsDao(RoomDatabaseModule instance) {
    return provideTripsDao(instance);
  }

  public static TripDao provideTripsDao(RoomDatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideTripsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TripDao get() {
    return proxyProvideTripsDao(module);
  }
}
