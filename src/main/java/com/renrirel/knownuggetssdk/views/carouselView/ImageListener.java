package com.renrirel.knownuggetssdk.views.carouselView;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Called once each time a page is built. frameLayout is that page's container, and its GIF view
 * sits at child index 1; a zoom page is the image view alone, and gets null.
 */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView, FrameLayout frameLayout);
}
