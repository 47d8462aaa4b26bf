package in.swiggy.deliveryapp.core.dagger.modules;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.data.storage.dao.assistance.AssistanceDao;

import javax.inject.Provider;

/**
 * Supplies AssistanceDao from JobLegsModule alone. There are no dependencies to resolve, and each
 * get() calls provideAssistanceDao again.
 */
public final class AssistanceDaoFactory implements Provider<AssistanceDao> {
  public final JobLegsModule module;

  public AssistanceDaoFactory(JobLegsModule module) {
    this.module = module;
  }

  @Override
  public AssistanceDao get() {
    return provideAssistanceDao(module);
  }

  public static AssistanceDaoFactory create(JobLegsModule module) {
    return new AssistanceDaoFactory(module);
  }

  public static AssistanceDao provideAssistanceDao(JobLegsModule instance) {
    return proxyProvideAssistanceDao(instance);
  }

  public static AssistanceDao proxyProvideAssistanceDao(JobLegsModule instance) {
    // A null DAO throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideAssistanceDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
