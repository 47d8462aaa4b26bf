package in.swiggy.deliveryapp.core;

import in.swiggy.deliveryapp.R;

/**
 * Animation ids the app's views load, held beside ViewIds; aapt gives their values in R.
 */
public final class AnimIds {
    public static final int alpha_animation = R.anim.alpha_animation;

    private AnimIds() {}
}
