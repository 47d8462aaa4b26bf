package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's animation resources, from src/main/res/anim. */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int slide_from_left = R.anim.slide_from_left;
    public static final int slide_from_right = R.anim.slide_from_right;
    public static final int slide_to_left = R.anim.slide_to_left;
    public static final int slide_to_right = R.anim.slide_to_right;
    public static final int fab_open = R.anim.fab_open;
    public static final int fab_close = R.anim.fab_close;
    public static final int rotate_forward = R.anim.rotate_forward;
    public static final int rotate_backward = R.anim.rotate_backward;
}
