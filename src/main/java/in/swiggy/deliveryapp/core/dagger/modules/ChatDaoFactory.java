/*
 * Adapts RoomDatabaseModule's chat conversations DAO method to a Provider<ConversationDao>. get()
 * routes through two static steps, so a caller holding only a module can also get the DAO without
 * building a factory.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;

import javax.inject.Provider;

/**
 * Supplies ConversationDao from RoomDatabaseModule.provideChatDao. It keeps no instance, so every get()
 * asks the module again.
 */
public final class ChatDaoFactory implements Provider<ConversationDao> {
  public final RoomDatabaseModule module;

  public ChatDaoFactory(RoomDatabaseModule module) {
    this.module = module;
  }

  @Override
  public ConversationDao get() {
    return provideChatDao(module);
  }

  public static ChatDaoFactory create(RoomDatabaseModule module) {
    return new ChatDaoFactory(module);
  }

  public static ConversationDao provideChatDao(RoomDatabaseModule instance) {
    return proxyProvideChatDao(instance);
  }

  public static ConversationDao proxyProvideChatDao(RoomDatabaseModule instance) {
    // The module method called is provideChatConversationsDao. A null return throws
    // NullPointerException with the message below instead of reaching the caller.
    return Preconditions.checkNotNull(instance.provideChatConversationsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
