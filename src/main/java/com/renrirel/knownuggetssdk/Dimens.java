package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's dimension resources, from src/main/res/values. */
public final class Dimens {
    private Dimens() {
    }

    public static final int pen_size = R.dimen.pen_size;
    public static final int grid_expected_size = R.dimen.grid_expected_size;
    public static final int tag_text_size = R.dimen.tag_text_size;
    public static final int label_padding = R.dimen.label_padding;
}
