/*
 * Creates an ImageUploadService by giving a CloudinaryApiService to
 * AppModule.provideCloudinaryService. get() routes through proxyProvideImageUploadService, which
 * resolves the API service, to provideImageUploadService. That method invokes the module and turns
 * a null result into a NullPointerException with a fixed message.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import in.swiggy.deliveryapp.network.CloudinaryApiService;
import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;

import javax.inject.Provider;

public final class ImageUploadServiceFactory implements Provider<ImageUploadService> {
  public final AppModule module;

  public final Provider<CloudinaryApiService> cloudinaryApiServiceProvider;

  public ImageUploadServiceFactory(
      AppModule module,
      Provider<CloudinaryApiService> cloudinaryApiServiceProvider) {
    this.module = module;
    this.cloudinaryApiServiceProvider = cloudinaryApiServiceProvider;
  }

  public static ImageUploadServiceFactory create(
      AppModule module,
      Provider<CloudinaryApiService> cloudinaryApiServiceProvider) {
    return new ImageUploadServiceFactory(module, cloudinaryApiServiceProvider);
  }

  public static ImageUploadService proxyProvideImageUploadService(AppModule instance,
      Provider<CloudinaryApiService> cloudinaryApiServiceProvider) {
    // The API service is resolved on every call; if its provider throws, the module is never
    // invoked.
    return provideImageUploadService(instance, cloudinaryApiServiceProvider.get());
  }

  public static ImageUploadService provideImageUploadService(AppModule instance,
      CloudinaryApiService cloudinaryApiService) {
    // Whatever the module returns is passed through unchanged apart from the null check.
    return Preconditions.checkNotNull(
        instance.provideCloudinaryService(cloudinaryApiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ImageUploadService get() {
    return proxyProvideImageUploadService(module, cloudinaryApiServiceProvider);
  }
}
