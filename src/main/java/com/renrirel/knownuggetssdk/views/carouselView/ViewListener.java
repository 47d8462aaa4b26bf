package com.renrirel.knownuggetssdk.views.carouselView;

import android.view.View;

/**
 * Supplies the page view for each position of an ImageCarousel that has no ImageListener.
 */
public interface ViewListener {
    View setViewForPosition(int position);
}
