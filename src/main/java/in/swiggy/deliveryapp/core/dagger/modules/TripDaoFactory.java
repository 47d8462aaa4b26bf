/*
 * Produces a DeliveryDao on each get(). get() calls proxyProvideTripDao, which resolves the five
 * Providers in order, and that calls provideTripDao, which invokes the module and rejects null.
 * The TripDao input has the same type TripsDaoFactory exposes from RoomDatabaseModule, so this
 * class can sit one level above it in the dependency chain. Despite the class name, the type it
 * supplies is DeliveryDao, not TripDao, and it should not be confused with TripsDaoFactory.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.data.storage.TaskRunner;
import in.swiggy.deliveryapp.core.data.storage.dao.DeliveryDao;
import in.swiggy.deliveryapp.core.data.storage.dao.jobLegs.JobLegDao;
import in.swiggy.deliveryapp.core.data.storage.dao.tasks.TaskDao;
import in.swiggy.deliveryapp.core.data.storage.dao.trips.TripDao;

import javax.inject.Provider;

/**
 * Supplies a DeliveryDao built by SyncModule.provideEntityDao. Its inputs are the trip,
 * task and job-leg DAOs, a background executor and an analytics manager.
 */
public final class TripDaoFactory implements Provider<DeliveryDao> {
  public final SyncModule module;

  public final Provider<TripDao> tripsDaoProvider;

  public final Provider<TaskDao> tasksDaoProvider;

  public final Provider<JobLegDao> jobLegsDaoProvider;

  /**
   * The field name says executor, but the type is TaskRunner; it is passed fourth to the module.
   */
  public final Provider<TaskRunner> backgroundThreadExecutorProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public TripDaoFactory(SyncModule module, Provider<TripDao> tripsDaoProvider,
      Provider<TaskDao> tasksDaoProvider, Provider<JobLegDao> jobLegsDaoProvider,
      Provider<TaskRunner> backgroundThreadExecutorProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    this.module = module;
    this.tripsDaoProvider = tripsDaoProvider;
    this.tasksDaoProvider = tasksDaoProvider;
    this.jobLegsDaoProvider = jobLegsDaoProvider;
    this.backgroundThreadExecutorProvider = backgroundThreadExecutorProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
  }

  /**
   * Same argument order as the constructor; a mismatch between create callers and this order would
   * wire DAOs into the wrong positions only if their types matched, which here they do not.
   */
  public static TripDaoFactory create(SyncModule module,
      Provider<TripDao> tripsDaoProvider,
      Provider<TaskDao> tasksDaoProvider,
      Provider<JobLegDao> jobLegsDaoProvider,
      Provider<TaskRunner> backgroundThreadExecutorProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    return new TripDaoFactory(module, tripsDaoProvider, tasksDaoProvider, jobLegsDaoProvider, backgroundThreadExecutorProvider,
        nativeAnalyticsTrackerProvider);
  }

  public static DeliveryDao proxyProvideTripDao(SyncModule instance,
      Provider<TripDao> tripsDaoProvider,
      Provider<TaskDao> tasksDaoProvider,
      Provider<JobLegDao> jobLegsDaoProvider,
      Provider<TaskRunner> backgroundThreadExecutorProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider) {
    // Each of the five Providers is called once per get(). Whether they return shared or new
    // instances is up to the Providers themselves.
    return provideTripDao(instance, tripsDaoProvider.get(), tasksDaoProvider.get(), jobLegsDaoProvider.get(), backgroundThreadExecutorProvider.get(), nativeAnalyticsTrackerProvider.get());
  }

  public static DeliveryDao provideTripDao(SyncModule instance, TripDao tripsDao,
      TaskDao tasksDao, JobLegDao jobLegsDao, TaskRunner backgroundThreadExecutor,
      AnalyticsManager nativeAnalyticsTracker) {
    // provideEntityDao receives the arguments in the same order as this method's parameters. A
    // null return throws NullPointerException with the message.
    return Preconditions.checkNotNull(instance.provideEntityDao(tripsDao,tasksDao,jobLegsDao,backgroundThreadExecutor,nativeAnalyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeliveryDao get() {
    return proxyProvideTripDao(module, tripsDaoProvider, tasksDaoProvider, jobLegsDaoProvider, backgroundThreadExecutorProvider, nativeAnalyticsTrackerProvider);
  }
}
