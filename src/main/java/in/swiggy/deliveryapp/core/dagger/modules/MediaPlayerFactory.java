/*
 * Supplies a MediaPlayerControl by resolving a Context and passing it to
 * AppModule.provideMediaPlayerService. get() runs provideInstance, which resolves the Context once
 * per call, then proxyProvideMediaPlayerControl, which throws if the module returns null. Nothing
 * is cached, so every get() calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import android.content.Context;

import dagger.internal.Preconditions;
import in.swiggy.android.commons.mediaPlayer.MediaPlayerControl;

import javax.inject.Provider;

public final class MediaPlayerFactory implements Provider<MediaPlayerControl> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public MediaPlayerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static MediaPlayerFactory create(AppModule module, Provider<Context> contextProvider) {
    return new MediaPlayerFactory(module, contextProvider);
  }

  public static MediaPlayerControl provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    return proxyProvideMediaPlayerControl(module, contextProvider.get());
  }

  public static MediaPlayerControl proxyProvideMediaPlayerControl(AppModule instance,
      Context context) {
    // A null module result raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideMediaPlayerService(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MediaPlayerControl get() {
    return provideInstance(module, contextProvider);
  }
}
