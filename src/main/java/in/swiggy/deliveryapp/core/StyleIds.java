package in.swiggy.deliveryapp.core;

import in.swiggy.deliveryapp.R;

/**
 * Style ids the app's views apply, held beside ViewIds; aapt gives their values in R.
 */
public final class StyleIds {
    public static final int ConfirmButtonTextStyle = R.style.ConfirmButtonTextStyle;
    public static final int ConfirmButtonDistabledTextStyle = R.style.ConfirmButtonDistabledTextStyle;

    private StyleIds() {}
}
