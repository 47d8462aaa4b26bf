/*
 * Supplies an ActivityRecognitionSource to Dagger by asking
 * LocationCaptureModule.provideActivityRecognition for one. get() pulls a Context from the held
 * provider on every call and routes it through the static helpers, which reject a null result.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;

import in.swiggy.deliveryapp.core.services.activityTransition.recognition.ActivityRecognitionSource;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityRecognitionFactory implements Provider<ActivityRecognitionSource> {
  // The module whose provideActivityRecognition method builds the source; it is set once in the
  // constructor and never replaced.
  public final LocationCaptureModule module;

  public final Provider<Context> contextProvider;

  public ActivityRecognitionFactory(LocationCaptureModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActivityRecognitionSource get() {
    return provideActivityRecognition(module, contextProvider);
  }

  public static ActivityRecognitionFactory create(LocationCaptureModule module,
      Provider<Context> contextProvider) {
    return new ActivityRecognitionFactory(module, contextProvider);
  }

  public static ActivityRecognitionSource provideActivityRecognition(LocationCaptureModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved here, at call time, not when the factory is built.
    return proxyProvideActivityRecognition(module, contextProvider.get());
  }

  public static ActivityRecognitionSource proxyProvideActivityRecognition(
      LocationCaptureModule instance, Context context) {
    // A null from the module raises NullPointerException with this message rather than reaching
    // dependents.
    return Preconditions.checkNotNull(instance.provideActivityRecognition(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
