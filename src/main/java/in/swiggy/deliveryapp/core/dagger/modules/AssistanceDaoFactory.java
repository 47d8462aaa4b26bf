/*
 * Wraps RoomDatabaseModule.provideAssistanceDao behind a javax.inject Provider so injection code
 * can ask for an AssistanceDao on demand. get() goes through provideAssistanceDao and then
 * proxyProvideAssistanceDao, and that last step rejects a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao;

import javax.inject.Provider;

/**
 * Supplies AssistanceDao from RoomDatabaseModule alone. There are no dependencies to resolve, and each
 * get() calls provideAssistanceDao again.
 */
public final class AssistanceDaoFactory implements Provider<AssistanceDao> {
  /**
   * Set once in the constructor and never checked for null, so a null module only fails when get()
   * runs.
   */
  public final RoomDatabaseModule module;

  public AssistanceDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  @Override
  public AssistanceDao get() {
    return provideAssistanceDao(module);
  }

  public static AssistanceDaoFactory create(RoomDatabaseModule module) {
    return new AssistanceDaoFactory(module);
  }

  public static AssistanceDao provideAssistanceDao(RoomDatabaseModule instance) {
    return proxyProvideAssistanceDao(instance);
  }

  public static AssistanceDao proxyProvideAssistanceDao(RoomDatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideAssistanceDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
