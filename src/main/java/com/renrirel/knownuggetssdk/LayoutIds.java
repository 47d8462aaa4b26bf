package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's layout ids, one constant per layout in src/main/res/layout. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int permission_helper_layout = R.layout.permission_helper_layout;
    public static final int toast_layout = R.layout.toast_layout;
    public static final int view_bottom_sheet_dialog = R.layout.view_bottom_sheet_dialog;
    public static final int activity_lms_course_modules = R.layout.activity_lms_course_modules;
    public static final int activity_lms_journey_list = R.layout.activity_lms_journey_list;
    public static final int activity_language_selection = R.layout.activity_language_selection;
}
