/*
 * Turns AppServicesModule.provideChatPollingSyncService into a Provider fed by six lazily resolved
 * dependencies: a delivery network service, profile config, a conversation DAO, a ChatSyncService
 * from the sync package, Gson and a scheduler provider. get() forwards the stored Providers to
 * proxyProvideChatPollingSyncService, which calls get() on each and passes the values to
 * provideChatPollingSyncService for the module call and null check. The returned ChatSyncService
 * comes from the chat package and is a separate type from the imported sync-package parameter
 * type.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;
import in.swiggy.deliveryapp.core.services.sync.ChatSyncService;
import in.swiggy.deliveryapp.network.IDeliveryService;

import javax.inject.Provider;

/**
 * Builds the chat polling ChatSyncService through AppServicesModule.provideChatPollingSyncService. Nothing is kept
 * here, so every get() calls the module again and any reuse must come from the module or the
 * Providers.
 */
public final class ChatPollingSyncServiceFactory implements Provider {
  public final AppServicesModule module;

  public final Provider<IDeliveryService> deliveryService;

  public final Provider<ProfileConfig> deProfileManager;

  public final Provider<ConversationDao> conversationsDaoOB;

  /**
   * Provider of the sync-package ChatSyncService named in the imports; it is an input to the
   * module and is a separate type from the chat-package ChatSyncService this factory returns.
   */
  public final Provider<ChatSyncService> chatSyncService;

  public final Provider<Gson> gson;

  public final Provider<SchedulerProvider> rxSchedulers;

  public ChatPollingSyncServiceFactory(AppServicesModule module,
      Provider<IDeliveryService> deliveryServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<ConversationDao> conversationsDaoOBProvider,
      Provider<ChatSyncService> chatSyncServiceProvider, Provider<Gson> gsonProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    this.module = module;
    this.deliveryService = deliveryServiceProvider;
    this.deProfileManager = deProfileManagerProvider;
    this.conversationsDaoOB = conversationsDaoOBProvider;
    this.chatSyncService = chatSyncServiceProvider;
    this.gson = gsonProvider;
    this.rxSchedulers = rxSchedulersProvider;
  }

  /**
   * Static counterpart of the constructor; it only stores the Providers and resolves none of them.
   */
  public static ChatPollingSyncServiceFactory create(AppServicesModule module,
      Provider<IDeliveryService> deliveryServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<ConversationDao> conversationsDaoOBProvider,
      Provider<ChatSyncService> chatSyncServiceProvider, Provider<Gson> gsonProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    return new ChatPollingSyncServiceFactory(module, deliveryServiceProvider, deProfileManagerProvider, conversationsDaoOBProvider, chatSyncServiceProvider, gsonProvider, rxSchedulersProvider);
  }

  /**
   * A null from the module becomes a NullPointerException with the message below, so callers never
   * receive a null ChatSyncService.
   */
  public static in.swiggy.deliveryapp.core.services.chat.ChatSyncService provideChatPollingSyncService(AppServicesModule instance,
      IDeliveryService deliveryService, ProfileConfig deProfileManager,
      ConversationDao conversationsDaoOB, ChatSyncService chatSyncService, Gson gson,
      SchedulerProvider rxSchedulers) {
    return Preconditions.checkNotNull(instance.provideChatPollingSyncService(deliveryService, deProfileManager, conversationsDaoOB, chatSyncService, gson, rxSchedulers), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The return type is written fully qualified because the imported simple name ChatSyncService
   * already refers to the sync-package type used as a parameter.
   */
  public static in.swiggy.deliveryapp.core.services.chat.ChatSyncService proxyProvideChatPollingSyncService(AppServicesModule instance,
      Provider<IDeliveryService> deliveryServiceProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<ConversationDao> conversationsDaoOBProvider,
      Provider<ChatSyncService> chatSyncServiceProvider, Provider<Gson> gsonProvider,
      Provider<SchedulerProvider> rxSchedulersProvider) {
    // The Providers' get() calls run left to right in argument order; an exception from one stops
    // the rest and skips the module call.
    return provideChatPollingSyncService(instance, deliveryServiceProvider.get(), deProfileManagerProvider.get(), conversationsDaoOBProvider.get(), chatSyncServiceProvider.get(), gsonProvider.get(), rxSchedulersProvider.get());
  }

  @Override
  public in.swiggy.deliveryapp.core.services.chat.ChatSyncService get() {
    // The stored Providers, not resolved values, are passed on, so each get() re-resolves every
    // dependency before calling the module.
    return proxyProvideChatPollingSyncService(module, deliveryService, deProfileManager, conversationsDaoOB, chatSyncService, gson, rxSchedulers);
  }
}
