/*
 * Supplies an L10nAgent for injection by resolving a Context and passing it to
 * L10nModule.buildL10nAgent, with get() going through provideInstance and then provideL10nAgent.
 * Nothing is cached here, so each get() builds through the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.l10n.library.L10nAgent;

import javax.inject.Provider;

public final class L10nAgentFactory implements Provider<L10nAgent> {
  public final L10nModule module;

  public final Provider<Context> contextProvider;

  public L10nAgentFactory(L10nModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static L10nAgentFactory create(
      L10nModule module, Provider<Context> contextProvider) {
    return new L10nAgentFactory(module, contextProvider);
  }

  public static L10nAgent provideInstance(L10nModule module, Provider<Context> contextProvider) {
    return provideL10nAgent(module, contextProvider.get());
  }

  public static L10nAgent provideL10nAgent(L10nModule module, Context context) {
    // buildL10nAgent returns the builder's result, and a null there becomes a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(module.buildL10nAgent(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public L10nAgent get() {
    return provideInstance(module, contextProvider);
  }
}
