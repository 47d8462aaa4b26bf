package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's dialog themes, from src/main/res/values. */
public final class AppThemeResources {
    private AppThemeResources() {
    }

    public static final int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;
    public static final int TransparentDialog = R.style.TransparentDialog;
}
