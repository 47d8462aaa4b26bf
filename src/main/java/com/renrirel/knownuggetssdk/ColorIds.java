package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's colour resources named by id, from src/main/res/values. */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int primaryColor = R.color.primaryColor;
}
