/*
 * Hands out NotificationDao instances from a RoomDatabaseModule and checks that the module does
 * not return null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.data.storage.dao.notification.NotificationDao;

import javax.inject.Provider;

/**
 * Provides NotificationDao from RoomDatabaseModule.provideNotificationDao, which takes no arguments.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationDaoFactory implements Provider<NotificationDao> {
  public final RoomDatabaseModule module;

  public NotificationDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  @Override
  public NotificationDao get() {
    // Each call asks the module again; this factory keeps no DAO of its own.
    return provideNotificationDao(module);
  }

  public static NotificationDaoFactory create(RoomDatabaseModule module) {
    return new NotificationDaoFactory(module);
  }

  public static NotificationDao provideNotificationDao(RoomDatabaseModule module) {
    // With no dependencies to resolve, this step only forwards the module to the proxy method.
    return proxyProvideNotificationDao(module);
  }

  public static NotificationDao proxyProvideNotificationDao(RoomDatabaseModule instance) {
    // A null DAO throws NullPointerException with this message instead of reaching callers.
    return Preconditions.checkNotNull(instance.provideNotificationDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
