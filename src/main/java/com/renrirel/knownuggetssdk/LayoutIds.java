package com.renrirel.knownuggetssdk;

import in.swiggy.deliveryapp.R;

/** The SDK's layout ids, one constant per layout in src/main/res/layout. */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int permission_helper_layout = R.layout.permission_helper_layout;
    public static final int view_attendance_camera = R.layout.view_attendance_camera;
    public static final int view_pdf_render = R.layout.view_pdf_render;
}
