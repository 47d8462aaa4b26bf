/*
 * Builds a ChatServiceManager on demand by handing AppServicesModule a snooze controller, a chat
 * sync service and a polling lifecycle. get() passes the three stored providers to
 * provideWithProviders, which resolves each one and hands the values to provideChatServiceManager,
 * where a null module result is rejected. Both static methods let a caller that already holds the
 * module, and either the instances or their providers, build the manager without creating a
 * factory.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.features.chat.ChatServiceManager;
import in.swiggy.deliveryapp.core.services.chat.ChatPollingLifecycle;
import in.swiggy.deliveryapp.core.services.chat.SnoozeController;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;

import javax.inject.Provider;

public final class ChatServiceManagerFactory implements Provider<ChatServiceManager> {
  /**
   * The module's provideChatServiceManager does the actual construction. This class keeps no
   * instance of its own, so each get() asks the module again.
   */
  public final AppServicesModule module;

  public final javax.inject.Provider<SnoozeController> chatSnoozeServiceProvider;

  public final javax.inject.Provider<ChatSyncService> chatSyncServiceProvider;

  public final javax.inject.Provider<ChatPollingLifecycle> chatPollingServiceProvider;

  public ChatServiceManagerFactory(
      AppServicesModule module,
      javax.inject.Provider<SnoozeController> chatSnoozeServiceProvider,
      javax.inject.Provider<ChatSyncService> chatSyncServiceProvider,
      javax.inject.Provider<ChatPollingLifecycle> chatPollingServiceProvider) {
    // Nothing here checks for null; a null provider fails only later, with a NullPointerException,
    // when get() calls through it.
    this.module = module;
    this.chatSnoozeServiceProvider = chatSnoozeServiceProvider;
    this.chatSyncServiceProvider = chatSyncServiceProvider;
    this.chatPollingServiceProvider = chatPollingServiceProvider;
  }

  @Override
  public ChatServiceManager get() {
    return provideWithProviders(module, chatSnoozeServiceProvider, chatSyncServiceProvider, chatPollingServiceProvider);
  }

  public static ChatServiceManagerFactory create(
      AppServicesModule module,
      javax.inject.Provider<SnoozeController> chatSnoozeServiceProvider,
      javax.inject.Provider<ChatSyncService> chatSyncServiceProvider,
      javax.inject.Provider<ChatPollingLifecycle> chatPollingServiceProvider) {
    return new ChatServiceManagerFactory(module, chatSnoozeServiceProvider, chatSyncServiceProvider, chatPollingServiceProvider);
  }

  public static ChatServiceManager provideChatServiceManager(
      AppServicesModule instance,
      SnoozeController chatSnoozeService,
      ChatSyncService chatSyncService,
      ChatPollingLifecycle chatPollingService) {
    // A null from the module ends in an exception carrying this message, so a null manager never
    // reaches callers.
    return Preconditions.checkNotNull(instance.provideChatServiceManager(chatSnoozeService, chatSyncService, chatPollingService), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChatServiceManager provideWithProviders(
      AppServicesModule instance,
      javax.inject.Provider<SnoozeController> chatSnoozeServiceProvider,
      javax.inject.Provider<ChatSyncService> chatSyncServiceProvider,
      javax.inject.Provider<ChatPollingLifecycle> chatPollingServiceProvider) {
    // Java evaluates these arguments left to right: snooze, then sync, then polling. If one
    // provider throws, the later providers and the module are never called.
    return provideChatServiceManager(instance, chatSnoozeServiceProvider.get(), chatSyncServiceProvider.get(), chatPollingServiceProvider.get());
  }
}
