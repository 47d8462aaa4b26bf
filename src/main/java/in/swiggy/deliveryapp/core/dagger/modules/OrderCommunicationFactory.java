/*
 * Produces an OrderCommunicator through AppModule.provideOrderEventsCommService, which takes eight
 * collaborators: context utilities, notifications, profile config, trip status tracking,
 * analytics, schedulers, an OrderCommunicatorProvider and the auto-reject service. Construction
 * stores one Provider per collaborator. get() hands them to the static provideOrderCommunication,
 * which resolves each one and passes the values to proxyProvideOrderCommunication for the module
 * call and the null check. Nothing is cached, so every get() resolves all eight providers again
 * and asks the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.autoReject.AutoRejectService;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.OrderCommunicator;
import in.swiggy.deliveryapp.core.services.communication.orderRelated.providers.OrderCommunicatorProvider;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;

import javax.inject.Provider;

public final class OrderCommunicationFactory implements Provider<OrderCommunicator> {
  /**
   * The module instance whose provideOrderEventsCommService does the actual construction; every
   * get() of this factory uses it.
   */
  public final AppModule module;

  public final Provider<ContextUtils> contextServicesProvider;

  public final Provider<NotificationService> notificationUtilProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  /**
   * Holds a Provider of OrderCommunicatorProvider, which is a separate type. get() on this field
   * yields the OrderCommunicatorProvider value the module receives, not an OrderCommunicator.
   */
  public final Provider<OrderCommunicatorProvider> eventsCommunicatorProvider;

  public final Provider<AutoRejectService> autoRejectTimerServiceProvider;

  /**
   * Stores all nine arguments without checks. Any null provider fails with NullPointerException
   * only when get() tries to resolve it.
   */
  public OrderCommunicationFactory(
      AppModule module,
      Provider<ContextUtils> contextServicesProvider,
      Provider<NotificationService> notificationUtilProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<OrderCommunicatorProvider> eventsCommunicatorProvider,
      Provider<AutoRejectService> autoRejectTimerServiceProvider) {
    this.module = module;
    this.contextServicesProvider = contextServicesProvider;
    this.notificationUtilProvider = notificationUtilProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.eventsCommunicatorProvider = eventsCommunicatorProvider;
    this.autoRejectTimerServiceProvider = autoRejectTimerServiceProvider;
  }

  @Override
  public OrderCommunicator get() {
    // Forwards the providers unresolved, so resolution stays inside provideOrderCommunication and
    // the static path and get() share one code path.
    return provideOrderCommunication(
        module,
        contextServicesProvider,
        notificationUtilProvider,
        deProfileManagerProvider,
        entityStatusTrackerProvider,
        nativeAnalyticsTrackerProvider,
        rxSchedulersProvider,
        eventsCommunicatorProvider,
        autoRejectTimerServiceProvider);
  }

  /**
   * Static counterpart of the constructor, taking the same nine arguments in the same order.
   */
  public static OrderCommunicationFactory create(
      AppModule module,
      Provider<ContextUtils> contextServicesProvider,
      Provider<NotificationService> notificationUtilProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<OrderCommunicatorProvider> eventsCommunicatorProvider,
      Provider<AutoRejectService> autoRejectTimerServiceProvider) {
    return new OrderCommunicationFactory(
        module,
        contextServicesProvider,
        notificationUtilProvider,
        deProfileManagerProvider,
        entityStatusTrackerProvider,
        nativeAnalyticsTrackerProvider,
        rxSchedulersProvider,
        eventsCommunicatorProvider,
        autoRejectTimerServiceProvider);
  }

  public static OrderCommunicator provideOrderCommunication(
      AppModule module,
      Provider<ContextUtils> contextServicesProvider,
      Provider<NotificationService> notificationUtilProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<OrderCommunicatorProvider> eventsCommunicatorProvider,
      Provider<AutoRejectService> autoRejectTimerServiceProvider) {
    // Java evaluates arguments left to right, so context utilities are resolved first and the
    // auto-reject service last. An exception from any provider stops the ones after it, and no
    // module call is made.
    return proxyProvideOrderCommunication(
        module,
        contextServicesProvider.get(),
        notificationUtilProvider.get(),
        deProfileManagerProvider.get(),
        entityStatusTrackerProvider.get(),
        nativeAnalyticsTrackerProvider.get(),
        rxSchedulersProvider.get(),
        eventsCommunicatorProvider.get(),
        autoRejectTimerServiceProvider.get());
  }

  /**
   * Accepts already-resolved values, so callers that hold the collaborators directly can skip the
   * providers.
   */
  public static OrderCommunicator proxyProvideOrderCommunication(
      AppModule instance,
      ContextUtils contextServices,
      NotificationService notificationUtil,
      ProfileConfig deProfileManager,
      TripStatusTracker entityStatusTracker,
      AnalyticsManager nativeAnalyticsTracker,
      SchedulerProvider rxSchedulers,
      OrderCommunicatorProvider eventsCommunicatorProvider,
      AutoRejectService autoRejectTimerService) {
    // Values reach the module in the same order they were resolved. A null communicator is turned
    // into NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideOrderEventsCommService(
        contextServices, notificationUtil, deProfileManager, entityStatusTracker, nativeAnalyticsTracker, rxSchedulers, eventsCommunicatorProvider, autoRejectTimerService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
