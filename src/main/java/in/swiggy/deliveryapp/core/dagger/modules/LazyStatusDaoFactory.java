package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.storage.dao.lazystatus.LazyStatusDao;

import javax.inject.Provider;

/**
 * Supplies a LazyStatusDao from RoomDatabaseModule with no dependencies. Each get() calls the module
 * again, so sharing one DAO depends on the module or an outer scope.
 */
public final class LazyStatusDaoFactory implements Provider<LazyStatusDao> {
  public final RoomDatabaseModule module;

  public LazyStatusDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  public static LazyStatusDaoFactory create(RoomDatabaseModule module) {
    return new LazyStatusDaoFactory(module);
  }

  public static LazyStatusDao provideInstance(RoomDatabaseModule module) {
    return proxyProvideLazyStatusDao(module);
  }

  public static LazyStatusDao proxyProvideLazyStatusDao(RoomDatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideLazyStatusDao(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LazyStatusDao get() {
    return provideInstance(module);
  }
}
