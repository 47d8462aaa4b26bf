/*
 * Builds an ImageUploadTracker through AppModule.provideImageUploadTracker from an
 * ImageUploadService and two different AnalyticsManager types that live in separate packages. The
 * factory keeps one Provider per dependency. get() hands them to the static
 * provideImageUploadTracker, which resolves each one and passes the concrete objects to
 * proxyProvideImageUploadTracker, where the module call and null check happen. No result is
 * cached, so every get() resolves all three dependencies and calls the module again.
 */
package in.swiggy.deliveryapp.core.dagger.modules;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import in.swiggy.deliveryapp.analytics.manager.AnalyticsManager;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.trackers.imageUpload.ImageUploadTracker;

public final class ImageUploadTrackerFactory implements Provider<ImageUploadTracker>
{
    public final AppModule module;
    public final Provider<ImageUploadService> imageUploadServiceProvider;
    public final Provider<AnalyticsManager> analyticsManagerProvider;
    /**
     * Fully qualified because the simple name AnalyticsManager already refers to the imported
     * analytics.manager type. This provider and the module's third argument use the core.analytics
     * type instead.
     */
    public final Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider;

    public ImageUploadTrackerFactory(AppModule module, Provider<ImageUploadService> imageUploadServiceProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider)
    {
        this.module = module;
        this.imageUploadServiceProvider = imageUploadServiceProvider;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.nativeAnalyticsTrackerProvider = nativeAnalyticsTrackerProvider;
    }

    public static ImageUploadTrackerFactory create(AppModule module, Provider<ImageUploadService> imageUploadServiceProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider)
    {
        return new ImageUploadTrackerFactory(module, imageUploadServiceProvider, analyticsManagerProvider, nativeAnalyticsTrackerProvider);
    }

    public static ImageUploadTracker provideImageUploadTracker(AppModule instance, Provider<ImageUploadService> imageUploadServiceProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<in.swiggy.deliveryapp.core.analytics.AnalyticsManager> nativeAnalyticsTrackerProvider)
    {
        // Java evaluates arguments left to right, so the upload service is resolved first and then
        // each analytics manager in turn. If any get() throws, the module method is never reached.
        return proxyProvideImageUploadTracker(instance, imageUploadServiceProvider.get(), analyticsManagerProvider.get(), nativeAnalyticsTrackerProvider.get());
    }

    public static ImageUploadTracker proxyProvideImageUploadTracker(AppModule instance, ImageUploadService cloudinaryService, AnalyticsManager analyticsManager, in.swiggy.deliveryapp.core.analytics.AnalyticsManager nativeAnalyticsTracker)
    {
        return Preconditions.checkNotNull(instance.provideImageUploadTracker(cloudinaryService, analyticsManager, nativeAnalyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ImageUploadTracker get()
    {
        return provideImageUploadTracker(this.module, this.imageUploadServiceProvider, this.analyticsManagerProvider, this.nativeAnalyticsTrackerProvider);
    }
}
