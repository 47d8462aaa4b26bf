/*
 * An image view that rotates itself endlessly about its center between startSpinning and
 * stopSpinning.
 */
package com.renrirel.knownuggetssdk.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class SpinningImageView extends AppCompatImageView {

    public SpinningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startSpinning() {
        clearAnimation(); // Clear any existing animation
        // Pivots at 0.5 of the view's own width and height, so it turns about its center, one full
        // turn per 800 ms, repeating until clearAnimation.
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800); // Duration of one full rotation
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation(rotateAnimation);
    }

    public void stopSpinning() {
        clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
