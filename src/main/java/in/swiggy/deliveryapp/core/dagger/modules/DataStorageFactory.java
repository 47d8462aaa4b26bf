/*
 * Builds a TaskRunner from RoomDatabaseModule after resolving the SchedulerProvider dependency.
 * get() passes the stored provider to provideDataStorage, which unwraps it and hands the scheduler
 * to proxyProvideDataStorage for the module call and the null check.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.data.storage.TaskRunner;

import javax.inject.Provider;

/**
 * Supplies TaskRunner through RoomDatabaseModule.provideStorage, fed the scheduler provider's current
 * value on each get(). No TaskRunner is kept here.
 */
public final class DataStorageFactory implements Provider<TaskRunner> {
  public final RoomDatabaseModule module;

  /**
   * Held as a Provider rather than a SchedulerProvider, so resolution waits until get() runs.
   */
  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public DataStorageFactory(RoomDatabaseModule module, Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  @Override
  public TaskRunner get() {
    return provideDataStorage(module, rxSchedulersProvider);
  }

  public static DataStorageFactory create(
      RoomDatabaseModule module, Provider<SchedulerProvider> rxSchedulersProvider) {
    return new DataStorageFactory(module, rxSchedulersProvider);
  }

  public static TaskRunner provideDataStorage(
      RoomDatabaseModule module, Provider<SchedulerProvider> rxSchedulersProvider) {
    // The scheduler provider is asked once per call, and the module receives the resolved value,
    // not the provider.
    return proxyProvideDataStorage(module, rxSchedulersProvider.get());
  }

  public static TaskRunner proxyProvideDataStorage(
      RoomDatabaseModule instance, SchedulerProvider rxSchedulers) {
    // A null TaskRunner from provideStorage becomes a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideStorage(rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
