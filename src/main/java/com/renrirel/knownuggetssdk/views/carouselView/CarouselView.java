package com.renrirel.knownuggetssdk.views.carouselView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * The image pager of the task and record screens: an ImageCarousel set up by page count and image
 * listener alone, whose page dots take the given colour resources.
 */
public class CarouselView extends ImageCarousel {

    public CarouselView(@NonNull Context context) {
        super(context);
    }

    public CarouselView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows count pages, starting at the first. */
    public void setPageCount(int count) {
        setPageCount(count, 0);
    }

    public void setImageListener(ImageListener imageListener) {
        setImageListener(imageListener, false);
    }

    /** Colour of the dot of the page shown. */
    public void setFillColor(int colorRes) {
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    /** Colour of the dots of the other pages. */
    public void setStrokeColor(int colorRes) {
        if (tabLayout != null) {
            int color = ContextCompat.getColor(getContext(), colorRes);
            tabLayout.setTabTextColors(color, color);
        }
    }
}
