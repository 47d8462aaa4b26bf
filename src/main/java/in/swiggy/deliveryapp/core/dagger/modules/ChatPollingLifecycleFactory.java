/*
 * Supplies a ChatPollingLifecycle on demand by resolving a ChatSyncService, a
 * FirebaseRemoteConfigApi and a SchedulerProvider and handing them to
 * AppServicesModule.provideChatPollingService. Calls run get() → proxyProvideChatSyncService,
 * which pulls one value from each provider, → provideChatSyncService, which invokes the module and
 * rejects a null result. The class keeps no built instance, so each get() asks the module for a
 * new lifecycle.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingLifecycle;
import in.swiggy.deliveryapp.core.services.chat.ChatSyncService;

import javax.inject.Provider;

public final class ChatPollingLifecycleFactory implements Provider<ChatPollingLifecycle> {
  /**
   * Module whose provideChatPollingService does the actual construction; holding it here lets
   * get() take no arguments.
   */
  public final AppServicesModule module;

  public final Provider<ChatSyncService> chatPollingSyncServiceProvider;

  public final Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider;

  public final Provider<SchedulerProvider> rxSchedulersProvider;

  public ChatPollingLifecycleFactory(
      AppServicesModule module,
      Provider<ChatSyncService> chatPollingSyncServiceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.chatPollingSyncServiceProvider = chatPollingSyncServiceProvider;
    this.swiggyRNFirebaseConfigProvider = swiggyRNFirebaseConfigProvider;
    this.rxSchedulersProvider = rxSchedulersProvider;
  }

  public static ChatPollingLifecycleFactory create(
      AppServicesModule module,
      Provider<ChatSyncService> chatPollingSyncServiceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new ChatPollingLifecycleFactory(module, chatPollingSyncServiceProvider, swiggyRNFirebaseConfigProvider, rxSchedulersProvider);
  }

  /**
   * Resolves each dependency once per call, in parameter order, before the module method runs; if
   * any provider throws, the module is never reached.
   */
  public static ChatPollingLifecycle proxyProvideChatSyncService(
      AppServicesModule instance,
      Provider<ChatSyncService> chatPollingSyncServiceProvider,
      Provider<FirebaseRemoteConfigApi> swiggyRNFirebaseConfigProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return provideChatSyncService(instance, chatPollingSyncServiceProvider.get(), swiggyRNFirebaseConfigProvider.get(), rxSchedulersProvider.get());
  }

  public static ChatPollingLifecycle provideChatSyncService(
      AppServicesModule instance,
      ChatSyncService chatPollingSyncService,
      FirebaseRemoteConfigApi swiggyRNFirebaseConfig,
      SchedulerProvider rxSchedulers) {
    // A null from the module surfaces here as a NullPointerException carrying the message below
    // instead of reaching the caller.
    return Preconditions.checkNotNull(
        instance.provideChatPollingService(chatPollingSyncService, swiggyRNFirebaseConfig, rxSchedulers),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ChatPollingLifecycle get() {
    return proxyProvideChatSyncService(module, chatPollingSyncServiceProvider, swiggyRNFirebaseConfigProvider, rxSchedulersProvider);
  }
}
