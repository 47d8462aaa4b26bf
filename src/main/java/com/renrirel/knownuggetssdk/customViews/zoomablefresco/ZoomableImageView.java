/*
 * Adds nothing to the zoomable drawee view: both constructors pass straight through, so carousel
 * pages get the same pinch zoom and limits.
 */
package com.renrirel.knownuggetssdk.customViews.zoomablefresco;

import android.content.Context;
import android.util.AttributeSet;

/** The zoomable image of a carousel page. */
public class ZoomableImageView extends ZoomableDraweeView {
    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
