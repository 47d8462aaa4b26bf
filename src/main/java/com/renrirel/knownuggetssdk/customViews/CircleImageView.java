/*
 * Shows a Fresco drawee clipped to a circle: circular rounding is set on the view's hierarchy
 * once, when the view is created.
 */
package com.renrirel.knownuggetssdk.customViews;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/** A Fresco image drawn as a circle (avatars and badges). */
public class CircleImageView extends SimpleDraweeView {
    public CircleImageView(Context context) {
        // Passes null attributes on, so the rounding is set in one place only.
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}
