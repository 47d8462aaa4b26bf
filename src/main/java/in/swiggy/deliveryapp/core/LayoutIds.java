package in.swiggy.deliveryapp.core;

import in.swiggy.deliveryapp.R;

/**
 * Layout ids the app's views inflate, held beside ViewIds; aapt gives their values in R.
 */
public final class LayoutIds {
    public static final int order_id_view = R.layout.order_id_view;
    public static final int map_custom_info_window = R.layout.map_custom_info_window;
    public static final int video_player_view = R.layout.video_player_view;
    public static final int custom_maps_layout = R.layout.custom_maps_layout;
    public static final int custom_chat_notification_collapsed = R.layout.custom_chat_notification_collapsed;
    public static final int activity_knownuggets = R.layout.activity_knownuggets;
    public static final int activity_know_sdk = R.layout.activity_know_sdk;

    private LayoutIds() {}
}
