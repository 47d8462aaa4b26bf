/*
 * Supplies TaskDao instances from a RoomDatabaseModule and fails fast if the module returns null.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao;

import javax.inject.Provider;

/**
 * Provides TaskDao from RoomDatabaseModule.provideTasksDao, which takes no arguments.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TasksDaoFactory implements Provider<TaskDao> {
  public final RoomDatabaseModule module;

  public TasksDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  @Override
  public TaskDao get() {
    // No DAO is kept here; each call goes back to the module.
    return provideTasksDao(module);
  }

  public static TasksDaoFactory create(RoomDatabaseModule module) {
    return new TasksDaoFactory(module);
  }

  public static TaskDao provideTasksDao(RoomDatabaseModule module) {
    return proxyProvideTasksDao(module);
  }

  public static TaskDao proxyProvideTasksDao(RoomDatabaseModule instance) {
    // A null from provideTasksDao throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideTasksDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
