/*
 * Carousel image callback that takes the URL at the given position from the "urls" string list
 * extra of the CarouselActivity's launching intent and loads it through FrescoImageLoader with
 * retry. imageView must be a ZoomableImageView and position must lie within the list, or the cast
 * or get throws.
 */
package com.renrirel.knownuggetssdk;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrirel.knownuggetssdk.activities.CarouselActivity;

import com.renrirel.knownuggetssdk.customViews.zoomablefresco.ZoomableImageView;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.views.carouselView.ImageListener;

public class ImageSetter implements ImageListener {
    public final CarouselActivity carouselActivity;

    public ImageSetter(CarouselActivity activity) {
        this.carouselActivity = activity;
    }

    @Override
    public void setImageForPosition(int position, ImageView imageView, FrameLayout container) {
        FrescoImageLoader.loadZoomableImageWithRetry((ZoomableImageView) imageView, carouselActivity.getIntent().getStringArrayListExtra("urls").get(position));
    }
}
