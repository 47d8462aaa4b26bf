package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.storage.dao.chat.ConversationDao;

import javax.inject.Provider;

/**
 * Supplies ConversationDao from JobLegsModule.provideChatDao. It keeps no instance, so every get()
 * asks the module again.
 */
public final class ChatDaoFactory implements Provider<ConversationDao> {
  public final JobLegsModule module;

  public ChatDaoFactory(JobLegsModule module) {
    this.module = module;
  }

  @Override
  public ConversationDao get() {
    return provideChatDao(module);
  }

  public static ChatDaoFactory create(JobLegsModule module) {
    return new ChatDaoFactory(module);
  }

  public static ConversationDao provideChatDao(JobLegsModule instance) {
    return proxyProvideChatDao(instance);
  }

  public static ConversationDao proxyProvideChatDao(JobLegsModule instance) {
    // A null from the module throws NullPointerException with this message instead of being
    // injected. The module itself is not null-checked.
    return Preconditions.checkNotNull(instance.provideChatDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
