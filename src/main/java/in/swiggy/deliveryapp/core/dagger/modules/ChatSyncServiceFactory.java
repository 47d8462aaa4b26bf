/*
 * Builds a ChatSyncService from seven dependencies by delegating to
 * AppServicesModule.provideChatSyncService. The dependencies are a Context, a ConversationDao, a
 * ChatUpdatesEmitter, a SnoozeController, an AnalyticsManager, a FirebaseRemoteConfigApi and a
 * SchedulerProvider. get() passes the stored providers to provideInstance, which calls get() on
 * each and forwards the values to provideSyncService, where the module is invoked and a null
 * result is rejected. Nothing is cached here, so every get() reaches the module again and returns
 * whatever it builds.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;
import in.swiggy.deliveryapp.core.react.eventemitter.chat.ChatUpdatesEmitter;
import in.swiggy.deliveryapp.core.services.chat.SnoozeController;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;

/**
 * Implements the javax.inject Provider contract, so it can be handed out wherever a
 * Provider<ChatSyncService> is expected; all its fields are final and set once in the constructor.
 */
public final class ChatSyncServiceFactory implements Provider<ChatSyncService> {
  public final AppServicesModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ConversationDao> conversationsDaoOBProvider;

  public final Provider<ChatUpdatesEmitter> eventEmitterProvider;

  public final Provider<SnoozeController> chatSnoozeServiceProvider;

  public final Provider<AnalyticsManager> nativeAnalyticsTrackerProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public ChatSyncServiceFactory(
      AppServicesModule module,
      Provider<Context> contextProvider,
      Provider<ConversationDao> conversationsDaoOBProvider,
      Provider<ChatUpdatesEmitter> eventEmitterProvider,
      Provider<SnoozeController> chatSnoozeServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.conversationsDaoOBProvider = conversationsDaoOBProvider;
    this.eventEmitterProvider = eventEmitterProvider;
    this.chatSnoozeServiceProvider = chatSnoozeServiceProvider;
    this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    this.swiggyRNFirebaseConfigProvider = swiggyRNFirebaseConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  /**
   * Static equivalent of the constructor; it takes the same eight arguments in the same order.
   */
  public static ChatSyncServiceFactory create(
      AppServicesModule module,
      Provider<Context> contextProvider,
      Provider<ConversationDao> conversationsDaoOBProvider,
      Provider<ChatUpdatesEmitter> eventEmitterProvider,
      Provider<SnoozeController> chatSnoozeServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new ChatSyncServiceFactory(
        module,
        contextProvider,
        conversationsDaoOBProvider,
        eventEmitterProvider,
        chatSnoozeServiceProvider,
        nativeAnalyticsTrackerProvider,
        swiggyRNFirebaseConfigProvider,
        rxSchedulersProvider);
  }

  /**
   * Resolves the seven dependency providers in the listed order on every call and passes the
   * values straight on; if a provider builds new objects, each call here receives fresh ones.
   */
  public static ChatSyncService provideInstance(
      AppServicesModule module,
      Provider<Context> contextProvider,
      Provider<ConversationDao> conversationsDaoOBProvider,
      Provider<ChatUpdatesEmitter> eventEmitterProvider,
      Provider<SnoozeController> chatSnoozeServiceProvider,
      Provider<AnalyticsManager> nativeAnalyticsTrackerProvider,
      Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return provideSyncService(
        module,
        contextProvider.get(),
        conversationsDaoOBProvider.get(),
        eventEmitterProvider.get(),
        chatSnoozeServiceProvider.get(),
        nativeAnalyticsTrackerProvider.get(),
        swiggyRNFirebaseConfigProvider.get(),
        rxSchedulersProvider.get());
  }

  /**
   * Takes already-resolved values, so it can be called directly when the dependencies are in hand.
   * The module method receives the same seven values in the same order as they arrive here.
   */
  public static ChatSyncService provideSyncService(
      AppServicesModule module,
      Context context,
      ConversationDao conversationsDaoOB,
      ChatUpdatesEmitter eventEmitter,
      SnoozeController chatSnoozeService,
      AnalyticsManager nativeAnalyticsTracker,
      FirebaseRemoteConfigApi swiggyRNFirebaseConfig,
      SchedulerProvider rxSchedulers) {
    // Throws NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        module.provideChatSyncService(
            context,
            conversationsDaoOB,
            eventEmitter,
            chatSnoozeService,
            nativeAnalyticsTracker,
            swiggyRNFirebaseConfig,
            rxSchedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call rebuilds the service through the module from freshly requested dependencies.
   */
  @Override
  public ChatSyncService get() {
    return provideInstance(
        module,
        contextProvider,
        conversationsDaoOBProvider,
        eventEmitterProvider,
        chatSnoozeServiceProvider,
        nativeAnalyticsTrackerProvider,
        swiggyRNFirebaseConfigProvider,
        rxSchedulersProvider);
  }
}
