package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao;

import javax.inject.Provider;

/**
 * Provides TaskDao from JobLegsModule.provideTasksDao, which takes no arguments.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TasksDaoFactory implements Provider<TaskDao> {
  public final JobLegsModule module;

  public TasksDaoFactory(JobLegsModule module) {
    this.module = module;
  }

  @Override
  public TaskDao get() {
    return provideTasksDao(module);
  }

  public static TasksDaoFactory create(JobLegsModule module) {
    return new TasksDaoFactory(module);
  }

  public static TaskDao provideTasksDao(JobLegsModule module) {
    return proxyProvideTasksDao(module);
  }

  // Called on every request without caching. A null throws NullPointerException with the message
  // below.
  public static TaskDao proxyProvideTasksDao(JobLegsModule instance) {
    return Preconditions.checkNotNull(instance.provideTasksDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
