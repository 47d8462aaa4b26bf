/*
 * Loads an image from a Uri into an ImageView that must really be a Fresco SimpleDraweeView. The
 * image shows a placeholder, is center-cropped, and is decoded at a reduced size. The request is
 * built with the Fresco pipeline, and the view's current controller is passed in as the old
 * controller.
 */
package app.image2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoImageLoader implements app.image.ImageLoader {

    @Override
    public void loadImage(Context context, int radius, Drawable placeholder, ImageView imageView, Uri avatar) {
        // The ImageView must be a SimpleDraweeView; any other ImageView throws ClassCastException
        // here.
        SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
        // The placeholder is shown until the image has loaded.
        draweeView.getHierarchy().setPlaceholderImage(placeholder);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // radius is passed as both arguments of ResizeOptions.
        ImageRequest request =
                ImageRequestBuilder
                        .newBuilderWithSource(avatar)
                        .setResizeOptions(new ResizeOptions(radius, radius))
                        .setProgressiveRenderingEnabled(true)
                        .build();

        // Passing the current controller as the old one lets Fresco reuse it for the new request
        // instead of building a fresh one.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController()).build());
    }
}
