/*
 * Builds the app's core AnalyticsManager by resolving four dependencies from their providers and
 * passing them to AppModule.provideNativeAnalyticsTracker. Two different types share the simple
 * name AnalyticsManager, so both are written fully qualified: the one from the analytics.manager
 * package is an input, and the one from core.analytics is the output. The factory stores only the
 * module and providers and caches nothing. Each get() therefore resolves all four providers again
 * and calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.settings.SettingsManager;

import javax.inject.Provider;

/**
 * Provides the native AnalyticsManager via AppModule.provideNativeAnalyticsTracker. The two extra
 * suppressions silence inspections about Kotlin internal members accessed from Java.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AnalyticsTrackerFactory implements Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ProfileConfig> deProfileManagerProvider;

  // The input analytics manager from the analytics.manager package, distinct from the
  // core.analytics type this factory returns.
  public final Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider;

  public final Provider<SettingsManager> settingsManagerProvider;

  public AnalyticsTrackerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deProfileManagerProvider = deProfileManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public in.swiggy.deliveryapp.core.analytics.AnalyticsManager get() {
    // Takes the same static route that callers without a factory instance can use directly.
    return provideAnalyticsTracker(module, contextProvider, deProfileManagerProvider, analyticsManagerProvider, settingsManagerProvider);
  }

  public static AnalyticsTrackerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<ProfileConfig> deProfileManagerProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new AnalyticsTrackerFactory(module, contextProvider, deProfileManagerProvider, analyticsManagerProvider, settingsManagerProvider);
  }

  public static in.swiggy.deliveryapp.core.analytics.AnalyticsManager provideAnalyticsTracker(AppModule module,
      Provider<Context> contextProvider, Provider<ProfileConfig> deProfileManagerProvider,
      Provider<in.swiggy.deliveryapp.analytics.manager.AnalyticsManager> analyticsManagerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    // Java evaluates these arguments left to right, so context, profile config, analytics manager
    // and settings manager are resolved in that order. If any get() throws, the later providers
    // and the module are not reached.
    return proxyProvideAnalyticsTracker(module, contextProvider.get(), deProfileManagerProvider.get(), analyticsManagerProvider.get(), settingsManagerProvider.get());
  }

  public static in.swiggy.deliveryapp.core.analytics.AnalyticsManager proxyProvideAnalyticsTracker(AppModule instance, Context context,
      ProfileConfig deProfileManager,
      in.swiggy.deliveryapp.analytics.manager.AnalyticsManager analyticsManager,
      SettingsManager settingsManager) {
    // The module method is named provideNativeAnalyticsTracker, not provideAnalyticsTracker. A
    // null result throws NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideNativeAnalyticsTracker(context, deProfileManager, analyticsManager, settingsManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
