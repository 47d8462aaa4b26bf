/*
 * Adapts RoomDatabaseModule.provideJobLegsDao to a Provider: get() goes through provideInstance to
 * proxyProvideJobLegsDao, which calls the module and rejects a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

/**
 * Has no dependencies besides the module, so get() only asks RoomDatabaseModule for the JobLegDao.
 */
public final class JobLegsDaoFactory implements Provider {
  /**
   * Set once by the constructor. Every get() calls this same module again, so this factory caches
   * no DAO.
   */
  public final RoomDatabaseModule module;

  public JobLegsDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  public static JobLegsDaoFactory create(RoomDatabaseModule module) {
    return new JobLegsDaoFactory(module);
  }

  public static in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao provideInstance(
      RoomDatabaseModule module) {
   return proxyProvideJobLegsDao(module);
  }

  public static in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao proxyProvideJobLegsDao(
      RoomDatabaseModule instance) {
    // A null DAO from the module ends here in a NullPointerException carrying this message, so a
    // caller of get() never receives null.
    return dagger.internal.Preconditions.checkNotNull(instance.provideJobLegsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao get() {
    return provideInstance(module);
  }
}
