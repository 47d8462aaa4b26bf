package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's string-array resources, from src/main/res/values. */
public final class ArrayResources {
    private ArrayResources() {
    }

    public static final int photo_picker_choices = R.array.photo_picker_choices;
    public static final int video_picker_choices = R.array.video_picker_choices;
}
