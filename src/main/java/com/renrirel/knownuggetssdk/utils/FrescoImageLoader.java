/*
 * Wraps Fresco so a caller can show an image in a drawee view with one static call. Most loaders
 * pass the URL string through MediaUrlHelper.rewriteMediaUrl and parse it to a Uri. They then set
 * the hierarchy's placeholder (and sometimes failure and retry images) and scale type, build a
 * progressive ImageRequest, and attach a controller built on the view's current one. Some loaders
 * add a ControllerListener that sends each intermediate and final image's QualityInfo through
 * logImageResult to logImageInfo, or that passes the final image to an ImageRenderListener. Fresco
 * has to be initialized, as initializeFresco does, before any loader builds a controller.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.renrirel.knownuggetssdk.R;
import com.renrirel.knownuggetssdk.customViews.zoomablefresco.ZoomableDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FrescoImageLoader {
    /**
     * Callback used only by loadImageWithRenderListener. It receives the ImageInfo of the final
     * image and is not called for intermediate scans or on failure.
     */
    public interface ImageRenderListener {
        void onImageRenderSuccess(ImageInfo imageInfo);
    }

    /**
     * Entry point the controller listeners call; it forwards straight to logImageInfo.
     * logImageInfo reads the QualityInfo without a null check, which is why every listener checks
     * the ImageInfo before calling here.
     */
    public static void logImageResult(QualityInfo imageInfo, boolean isFinalImage) {
        logImageInfo(imageInfo, isFinalImage);
    }

    /**
     * Hands Fresco.initialize a pipeline config whose main disk cache has a max size of 1L
     * (DiskCacheConfig sizes are in bytes). This has to run before any loader below calls
     * Fresco.newDraweeControllerBuilder.
     */
    public static void initializeFresco(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMainDiskCacheConfig(
                DiskCacheConfig.newBuilder(context).setMaxCacheSize(1L).build()).build());
    }

    /**
     * Takes an already-built Uri, so unlike the String loaders it skips MediaUrlHelper. It shows
     * rect_bg_placeholder while loading and center-crops the result, with no listener.
     */
    public static void loadUriWithPlaceholder(Uri uri, SimpleDraweeView draweeImageView) {
        draweeImageView.getHierarchy().setPlaceholderImage(R.drawable.rect_bg_placeholder);
        draweeImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Progressive rendering lets a progressive JPEG show its earlier, lower-quality scans
        // before the full image arrives.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();
        // Passing the view's current controller lets the builder reuse it instead of allocating a
        // new one.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(draweeImageView.getController()).build();
        draweeImageView.setController(controller);
    }

    /**
     * Points the view at a res: URI whose path is the drawable's resource id written as a decimal
     * string, which is how Fresco addresses a local resource. No request builder, scale type or
     * listener is involved.
     */
    public static void setPlaceholderImage(SimpleDraweeView imageView) {
        Uri placeHolderUri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.placeholderpattern))
                .build();
        imageView.setImageURI(placeHolderUri);
    }

    /**
     * Loads with a loader placeholder and a failure image and stretches the result with FIT_XY.
     * FIT_XY fills the view exactly and ignores the image's aspect ratio.
     */
    public static void loadImageWithCallback(SimpleDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.loader_placeholder);
        imageView.getHierarchy().setFailureImage(R.drawable.failed_horizontal);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        // Tap-to-retry is off, so after a failure the failure image stays until another load is
        // started. Animated images start playing on their own.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(imageView.getController())
                .setTapToRetryEnabled(false)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // imageInfo is checked because logImageInfo dereferences the QualityInfo
                        // without a check. Each final image is logged with isFinalImage true.
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), true);
                    }

                    @Override
                    public void onRelease(String id) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        // Because progressive rendering is on, each decoded scan before the final
                        // one arrives here and is logged as intermediate. One load can therefore
                        // produce several intermediate lines, followed by a final line on success.
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), false);
                    }

                    @Override
                    public void onSubmit(String id, Object contextObj) {
                        // No-op
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // No-op
                    }
                })
                .build();

        imageView.setController(controller);
    }

    /**
     * Same request as loadImageSimple, but the caller picks the placeholder drawable and the image
     * is stretched with FIT_XY. There is no failure image and no listener.
     */
    public static void loadImageWithResPlaceholder(SimpleDraweeView imageView, String url, int placeholderResId) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(placeholderResId);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build();

        imageView.setController(controller);
    }

    /**
     * isRectRadius selects the placeholder: 0 gives rect_bg_placeholder, and any other value, e.g.
     * 1 or -1, gives placeholderpattern. Corners get a fixed 6-pixel radius, not scaled for screen
     * density.
     */
    public static void loadRoundedImage(SimpleDraweeView draweeImageView, String url, int isRectRadius, Context context) {
        int placeholderId = (isRectRadius == 0) ? R.drawable.rect_bg_placeholder
                : R.drawable.placeholderpattern;

        // Create rounded corner parameters
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(6f); // Corner radius of 6 pixels.

        // Create and set the hierarchy to apply the rounding params to all corners.
        draweeImageView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .build());

        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        // setHierarchy above replaced the view's whole hierarchy with one carrying only the
        // rounding. The placeholder and scale type therefore have to be set after it, as here;
        // anything set on the old hierarchy would be dropped.
        draweeImageView.getHierarchy().setPlaceholderImage(placeholderId);
        draweeImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeImageView.getController())
                .build();

        draweeImageView.setController(controller);
    }

    /**
     * The final ImageInfo goes to renderListener unchanged, so callers can read its width and
     * height. Intermediate scans and failures are ignored, so on failure the listener is never
     * called.
     */
    public static void loadImageWithRenderListener(SimpleDraweeView imageView, String url, ImageRenderListener renderListener) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // renderListener is captured from the method argument, so it has to be
                        // non-null by the time the final image arrives.
                        renderListener.onImageRenderSuccess(imageInfo);
                    }

                    @Override
                    public void onRelease(String id) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        // No-op
                    }

                    @Override
                    public void onSubmit(String id, Object contextObj) {
                        // No-op
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // No-op
                    }
                })
                .setAutoPlayAnimations(true)
                .build();

        imageView.setController(controller);
    }

    /**
     * Loads with placeholderpattern and FIT_CENTER and no failure image or retry.
     */
    public static void loadImageWithFallback(SimpleDraweeView imageView, String url, Boolean isAnimated) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(imageView.getController())
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // Runs once the final image is set and applies the same FIT_CENTER that
                        // was set when the load started, so the scale type ends as FIT_CENTER
                        // either way.
                        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    }

                    @Override
                    public void onRelease(String id) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        // No-op
                    }

                    @Override
                    public void onSubmit(String id, Object contextObj) {
                        // No-op
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // No-op
                    }
                })
                .build();

        imageView.setController(controller);
    }

    /**
     * Draws the image with 4dp rounded corners, converted to pixels through DimensionUtils.dpToPx
     * for the view's resources. The border color is parsed from a hex string.
     */
    public static void loadRoundedBorderImage(SimpleDraweeView imageView, String url, boolean isAnimated) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        // Define the border color and width
        int borderColor = Color.parseColor("#D9DDDD");
        // Border width is in pixels, so unlike the dp-based corner radius it does not scale with
        // density.
        float borderWidth = 2f;

        // Create RoundingParams with rounded corners.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DimensionUtils.dpToPx(imageView.getResources(), 4f));

        // Set the border color and width
        roundingParams.setBorder(borderColor, borderWidth);

        // Keeps the corner-radius mode; round-as-circle would ignore the radius and clip the image
        // to a circle.
        roundingParams.setRoundAsCircle(false);

        // Apply the rounding parameters to the hierarchy
        imageView.getHierarchy().setRoundingParams(roundingParams);

        // Build the ImageRequest
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        // Build the drawee controller with the request, reusing the old controller
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build();

        // Set the controller to the DraweeView
        imageView.setController(controller);
    }

    /**
     * Formats one debug line and writes it with Log.d. The line holds the time of day to the
     * millisecond, final or intermediate, and the QualityInfo flags and quality number, e.g.
     * "12:00:01.250: intermediate, goodEnough=false, fullQuality=false, quality=3". A new
     * SimpleDateFormat is made per call, so concurrent callers never share one formatter.
     */
    public static void logImageInfo(QualityInfo imageInfo, boolean isFinalImage) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        String timeStamp = sdf.format(new Date(System.currentTimeMillis()));
        String imageType = isFinalImage ? "final" : "intermediate";
        String msg = String.format(
                Locale.getDefault(),
                "%s: %s, goodEnough=%b, fullQuality=%b, quality=%d\n\n",
                timeStamp, imageType, imageInfo.isOfGoodEnoughQuality(), imageInfo.isOfFullQuality(), imageInfo.getQuality());
        Log.d("FRESO_IMAGE_TEST", msg);
    }

    /**
     * For a ZoomableDraweeView: placeholderpattern while loading and FIT_CENTER, so the whole
     * image is visible at the start. There is no failure image, listener or retry.
     */
    public static void loadZoomableImage(ZoomableDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController()) // Use the existing controller
                .build();

        imageView.setController(controller);
    }

    /**
     * Baseline loader with placeholderpattern, FIT_CENTER, no listener and no animation autoplay.
     * Many other loaders here are this plus one or two options.
     */
    public static void loadImageSimple(SimpleDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).build();

        imageView.setController(controller);
    }

    /**
     * Zoomable form of loadImageWithRetry, with the same placeholder, failure and retry drawables
     * and the same quality logging, on a ZoomableDraweeView.
     */
    public static void loadZoomableImageWithRetry(ZoomableDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.loader_placeholder);
        imageView.getHierarchy().setFailureImage(R.drawable.failed_horizontal);
        imageView.getHierarchy().setRetryImage(R.drawable.retry_horizontal);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(imageView.getController())
                .setTapToRetryEnabled(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), true);
                    }

                    @Override
                    public void onRelease(String id) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), false);
                    }

                    @Override
                    public void onSubmit(String id, Object contextObj) {
                        // No-op
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // No-op
                    }
                })
                .build();

        imageView.setController(controller);
    }

    /**
     * Same as loadPatternImage without animation autoplay. It uses placeholderpattern with
     * CENTER_CROP, which fills the view and trims the overflowing edges.
     */
    public static void loadImageWithTopPlaceholder(SimpleDraweeView imageView, String imagePath) {
        String finalImagePath = MediaUrlHelper.INSTANCE.rewriteMediaUrl(imagePath);
        Uri imageUri = Uri.parse(finalImagePath);

        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(imageView.getController()) // Use the existing controller
                .build();

        imageView.setController(controller);
    }

    /**
     * Uses the vertical_ loading, failure and retry drawables instead of the horizontal ones.
     * Tap-to-retry, animation autoplay and quality logging are all on.
     */
    public static void loadVerticalZoomableImage(ZoomableDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.vertical_loading);
        imageView.getHierarchy().setFailureImage(R.drawable.vertical_failed);
        imageView.getHierarchy().setRetryImage(R.drawable.vertical_retry);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(imageView.getController()) // Use the existing controller
                .setTapToRetryEnabled(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), true);
                    }

                    @Override
                    public void onRelease(String id) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), false);
                    }

                    @Override
                    public void onSubmit(String id, Object contextObj) {
                        // No-op
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // No-op
                    }
                })
                .build();

        imageView.setController(controller);
    }

    /**
     * Same settings as loadZoomableSimpleImage: FIT_CENTER, placeholderpattern and animation
     * autoplay, on a SimpleDraweeView.
     */
    public static void loadImageWithZoom(SimpleDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).setAutoPlayAnimations(true).build();

        imageView.setController(controller);
    }

    /**
     * CENTER_CROP plus animation autoplay, so animated images fill the view and start on their
     * own.
     */
    public static void loadPatternImage(SimpleDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(imageView.getController())
                .build();

        imageView.setController(controller);
    }

    /**
     * Shows loader_placeholder while waiting and retry_horizontal after a failure until retries
     * run out, then failed_horizontal. The quality of each intermediate and final image is logged.
     */
    public static void loadImageWithRetry(SimpleDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.loader_placeholder);
        imageView.getHierarchy().setFailureImage(R.drawable.failed_horizontal);
        imageView.getHierarchy().setRetryImage(R.drawable.retry_horizontal);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(imageView.getController())
                .setTapToRetryEnabled(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), true);
                    }

                    @Override
                    public void onRelease(String id) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (imageInfo != null)
                            logImageResult(imageInfo.getQualityInfo(), false);
                    }

                    @Override
                    public void onSubmit(String id, Object contextObj) {
                        // No-op
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // No-op
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        // No-op
                    }
                })
                .build();

        imageView.setController(controller);
    }

    /**
     * Same settings as loadImageWithZoom; both give FIT_CENTER, placeholderpattern and animation
     * autoplay.
     */
    public static void loadZoomableSimpleImage(SimpleDraweeView imageView, String url) {
        String finalUrl = MediaUrlHelper.INSTANCE.rewriteMediaUrl(url);
        Uri uri = Uri.parse(finalUrl);
        imageView.getHierarchy().setPlaceholderImage(R.drawable.placeholderpattern);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).setAutoPlayAnimations(true).build();

        imageView.setController(controller);
    }
}
