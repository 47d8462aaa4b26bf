/*
 * Builds the NotificationService by resolving nine dependencies and passing them to
 * AppModule.provideNotificationUtil. The inputs are a Context, ContextUtils, the notification and
 * chat sync services, the trip status tracker, profile config, Rx schedulers, the core analytics
 * manager and the remote-config API. The constructor and create only store the module and
 * providers. get() forwards them to provideNotificationUtils, which resolves each provider once in
 * parameter order, and then proxyProvideNotificationUtils calls the module and rejects null.
 * Nothing is cached, so every get() repeats all nine lookups.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.services.sync.NotificationSyncService;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.utils.notification.NotificationService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationUtilsFactory implements Provider<NotificationService> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  // A ContextUtils instance, which the module receives as contextServices.
  public final Provider<ContextUtils> contextServicesProvider;

  public final Provider<NotificationSyncService> notificationSyncServiceProvider;

  public final Provider<ChatSyncService> chatSyncServiceProvider;

  // Resolves a TripStatusTracker, which is handed to the module as entityStatusTracker.
  public final Provider<TripStatusTracker> entityStatusTrackerProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  // The core.analytics AnalyticsManager, the type that AnalyticsTrackerFactory produces.
  public final Provider<AnalyticsManager> analyticsTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider;

  // Each parameter has a different Provider type, so swapping two of them fails to compile rather
  // than silently miswiring dependencies.
  public NotificationUtilsFactory(AppModule module, Provider<Context> contextProvider,
      Provider<ContextUtils> contextServicesProvider,
      Provider<NotificationSyncService> notificationSyncServiceProvider,
      Provider<ChatSyncService> chatSyncServiceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contextServicesProvider = contextServicesProvider;
    this.notificationSyncServiceProvider = notificationSyncServiceProvider;
    this.chatSyncServiceProvider = chatSyncServiceProvider;
    this.entityStatusTrackerProvider = entityStatusTrackerProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.swiggyFirebaseRemoteConfigProvider = swiggyFirebaseRemoteConfigProvider;
  }

  @Override
  public NotificationService get() {
    // Providers, not values, are passed here; they are resolved only inside
    // provideNotificationUtils.
    return provideNotificationUtils(module, contextProvider, contextServicesProvider, notificationSyncServiceProvider, chatSyncServiceProvider, entityStatusTrackerProvider, deProfileManagerProvider, rxSchedulersProvider, analyticsTrackerProvider, swiggyFirebaseRemoteConfigProvider);
  }

  public static NotificationUtilsFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<ContextUtils> contextServicesProvider,
      Provider<NotificationSyncService> notificationSyncServiceProvider,
      Provider<ChatSyncService> chatSyncServiceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    return new NotificationUtilsFactory(module, contextProvider, contextServicesProvider, notificationSyncServiceProvider, chatSyncServiceProvider, entityStatusTrackerProvider, deProfileManagerProvider, rxSchedulersProvider, analyticsTrackerProvider, swiggyFirebaseRemoteConfigProvider);
  }

  public static NotificationService provideNotificationUtils(AppModule module,
      Provider<Context> contextProvider, Provider<ContextUtils> contextServicesProvider,
      Provider<NotificationSyncService> notificationSyncServiceProvider,
      Provider<ChatSyncService> chatSyncServiceProvider,
      Provider<TripStatusTracker> entityStatusTrackerProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<SchedulerProvider> rxSchedulersProvider,
      Provider<AnalyticsManager> analyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyFirebaseRemoteConfigProvider) {
    // Java evaluates these arguments left to right, so the Context is resolved first and the
    // remote-config API last. A throw from any get() skips the remaining lookups and the module
    // call.
    return proxyProvideNotificationUtils(module, contextProvider.get(), contextServicesProvider.get(), notificationSyncServiceProvider.get(), chatSyncServiceProvider.get(), entityStatusTrackerProvider.get(), deProfileManagerProvider.get(), rxSchedulersProvider.get(), analyticsTrackerProvider.get(), swiggyFirebaseRemoteConfigProvider.get());
  }

  // Takes already-resolved values, so a caller can supply instances directly without going through
  // providers.
  public static NotificationService proxyProvideNotificationUtils(AppModule instance,
      Context context, ContextUtils contextServices,
      NotificationSyncService notificationSyncService, ChatSyncService chatSyncService,
      TripStatusTracker entityStatusTracker, ProfileConfig deProfileManager,
      SchedulerProvider rxSchedulers, AnalyticsManager analyticsTracker,
      FirebaseRemoteConfigApi swiggyFirebaseRemoteConfig) {
    // The module method is named provideNotificationUtil, in the singular. A null return throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideNotificationUtil(context, contextServices, notificationSyncService, chatSyncService, entityStatusTracker, deProfileManager, rxSchedulers, analyticsTracker, swiggyFirebaseRemoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
