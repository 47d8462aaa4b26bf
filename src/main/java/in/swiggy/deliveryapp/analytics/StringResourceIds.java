/*
 * Maps names to the int identifiers of Android string resources. Callers pass these ids to
 * Android's resource lookup, such as Resources.getString, to get the text at run time; the class
 * holds only the numbers, never the strings. Every field but analytics_prefs_file is a
 * compile-time constant set from a literal, so the compiler copies those values straight into
 * calling code. analytics_prefs_file is a blank final set in the static initializer, so callers
 * read it from this class at run time, and its first read runs that initializer. There are no
 * methods, and no field changes after class initialization.
 */
package in.swiggy.deliveryapp.analytics;

/**
 * Android string resource identifiers.
 */
public final class StringResourceIds {
    /**
     * Listed values rise strictly from here to the end. Uppercase names come first because they
     * sort before lowercase in character order. For example, CLOUDINARY_API_KEY (2131951623) comes
     * before CodePushDeploymentKey (2131951625) because 'L' sorts before 'o'. Since each value is
     * larger than the one above it, no two fields share an id.
     */
    public static final int APPSFLYER_DEV_KEY = 2131951616;
    public static final int CG_KEY = 2131951617;
    public static final int CLEVERTAP_ACCOUNT_ID = 2131951618;
    public static final int CLEVERTAP_ACCOUNT_TOKEN = 2131951619;
    public static final int CLEVERTAP_DEBUG_LEVEL = 2131951620;
    public static final int CLEVERTAP_NOTIFICATION_ICON = 2131951621;
    public static final int CLEVERTAP_REGION = 2131951622;
    public static final int CLOUDINARY_API_KEY = 2131951623;
    /**
     * No field holds 2131951624 here, nor 2131951626 two lines below. The ids are not contiguous,
     * so code must use the named field and never compute an id as a neighbour's value plus one.
     */
    public static final int CodePushDeploymentKey = 2131951625;
    public static final int DELIVERY_SERVICE_HOST = 2131951627;
    /**
     * D_KEY follows DELIVERY_SERVICE_HOST because 'E' sorts before '_' in character order, which
     * matches 2131951627 sitting one below 2131951628.
     */
    public static final int D_KEY = 2131951628;
    public static final int EN_KEY = 2131951629;
    public static final int GOOGLE_DIRECTIONS_API_KEY = 2131951630;
    public static final int HV_ID = 2131951631;
    public static final int HV_KEY = 2131951632;
    public static final int HV_KYC_ID = 2131951633;
    public static final int HV_KYC_KEY = 2131951634;
    public static final int KNOW_API_ID = 2131951635;
    public static final int KNOW_API_KEY = 2131951636;
    public static final int KNOW_DATABASE_URL = 2131951637;
    public static final int KNOW_STORAGE_BUCKET = 2131951638;
    public static final int L10N_CLIENT_CREDENTIALS = 2131951639;
    public static final int NEW_RELIC = 2131951640;
    public static final int RELIANCE_INSURANCE_KEY = 2131951641;
    /**
     * Like every uppercase field here, this is only a resource id. The text it names is resolved
     * from the app's resources when a caller looks the id up, and cannot be read from this class.
     */
    public static final int SHIELD_SECRET_KEY = 2131951642;
    public static final int SHIELD_SITE_ID = 2131951643;
    public static final int USER_EXPERIOR_SDK_DEV_KEY = 2131951644;
    public static final int USER_EXPERIOR_SDK_LIVE_KEY = 2131951645;
    public static final int V_KEY = 2131951646;
    /**
     * The lowercase block starts at 2131951647, exactly one above V_KEY, and keeps the same
     * ascending order. The run through abc_toolbar_collapse_description has no gaps: 27 fields
     * take the 27 values from 2131951647 to 2131951673.
     */
    public static final int abc_action_bar_home_description = 2131951647;
    public static final int abc_action_bar_up_description = 2131951648;
    public static final int abc_action_menu_overflow_description = 2131951649;
    public static final int abc_action_mode_done = 2131951650;
    public static final int abc_activity_chooser_view_see_all = 2131951651;
    public static final int abc_activitychooserview_choose_application = 2131951652;
    public static final int abc_capital_off = 2131951653;
    public static final int abc_capital_on = 2131951654;
    public static final int abc_menu_alt_shortcut_label = 2131951655;
    public static final int abc_menu_ctrl_shortcut_label = 2131951656;
    public static final int abc_menu_delete_shortcut_label = 2131951657;
    public static final int abc_menu_enter_shortcut_label = 2131951658;
    public static final int abc_menu_function_shortcut_label = 2131951659;
    public static final int abc_menu_meta_shortcut_label = 2131951660;
    public static final int abc_menu_shift_shortcut_label = 2131951661;
    public static final int abc_menu_space_shortcut_label = 2131951662;
    public static final int abc_menu_sym_shortcut_label = 2131951663;
    public static final int abc_prepend_shortcut_label = 2131951664;
    public static final int abc_search_hint = 2131951665;
    public static final int abc_searchview_description_clear = 2131951666;
    public static final int abc_searchview_description_query = 2131951667;
    public static final int abc_searchview_description_search = 2131951668;
    public static final int abc_searchview_description_submit = 2131951669;
    public static final int abc_searchview_description_voice = 2131951670;
    public static final int abc_shareactionprovider_share_with = 2131951671;
    public static final int abc_shareactionprovider_share_with_application = 2131951672;
    public static final int abc_toolbar_collapse_description = 2131951673;
    /**
     * This field has no initializer, so as a blank final it must be assigned exactly once in the
     * static block below, or the class does not compile. Its value, 2131951692, still fits the
     * ascending order between abc_toolbar_collapse_description (2131951673) and androidx_startup
     * (2131951693). Unlike its neighbours, it cannot serve as a case label in a switch, and
     * callers read its current value from this class instead of a copy fixed at their compile
     * time.
     */
    public static final int analytics_prefs_file;
    public static final int androidx_startup = 2131951693;
    /**
     * Constant fields such as this are inlined. A caller compiled against app_name embeds
     * 2131951695 itself, so changing a literal here only reaches callers that are recompiled.
     * Reading such a field also does not trigger initialization of this class.
     */
    public static final int app_name = 2131951695;
    public static final int appbar_scrolling_view_behavior = 2131951696;
    public static final int bottom_sheet_behavior = 2131951723;
    public static final int bottomsheet_action_expand_halfway = 2131951726;
    public static final int character_counter_content_description = 2131951814;
    public static final int character_counter_overflowed_content_description = 2131951815;
    public static final int character_counter_pattern = 2131951816;
    public static final int clear_text_end_icon_content_description = 2131951833;
    public static final int com_crashlytics_android_build_id = 2131951839;
    /**
     * The 15 common_google_play_services_ fields take 2131951844 through 2131951858 in order with
     * no gaps. common_open_on_phone then continues at 2131951859.
     */
    public static final int common_google_play_services_enable_button = 2131951844;
    public static final int common_google_play_services_enable_text = 2131951845;
    public static final int common_google_play_services_enable_title = 2131951846;
    public static final int common_google_play_services_install_button = 2131951847;
    public static final int common_google_play_services_install_text = 2131951848;
    public static final int common_google_play_services_install_title = 2131951849;
    public static final int common_google_play_services_notification_channel_name = 2131951850;
    public static final int common_google_play_services_notification_ticker = 2131951851;
    public static final int common_google_play_services_unknown_issue = 2131951852;
    public static final int common_google_play_services_unsupported_text = 2131951853;
    public static final int common_google_play_services_update_button = 2131951854;
    public static final int common_google_play_services_update_text = 2131951855;
    public static final int common_google_play_services_update_title = 2131951856;
    public static final int common_google_play_services_updating_text = 2131951857;
    public static final int common_google_play_services_wear_update_text = 2131951858;
    public static final int common_open_on_phone = 2131951859;
    public static final int common_signin_button_text = 2131951860;
    public static final int common_signin_button_text_long = 2131951861;
    public static final int copy = 2131951876;
    public static final int ct_permission_not_available_message = 2131951891;
    public static final int ct_permission_not_available_open_settings_option = 2131951892;
    public static final int ct_permission_not_available_title = 2131951893;
    public static final int ct_txt_cancel = 2131951894;
    public static final int error_icon_content_description = 2131951960;
    public static final int exo_controls_cc_disabled_description = 2131951973;
    public static final int exo_controls_cc_enabled_description = 2131951974;
    public static final int exo_controls_custom_playback_speed = 2131951975;
    public static final int exo_controls_fastforward_description = 2131951976;
    public static final int exo_controls_fullscreen_enter_description = 2131951977;
    public static final int exo_controls_fullscreen_exit_description = 2131951978;
    public static final int exo_controls_hide = 2131951979;
    public static final int exo_controls_next_description = 2131951980;
    public static final int exo_controls_overflow_hide_description = 2131951981;
    public static final int exo_controls_overflow_show_description = 2131951982;
    public static final int exo_controls_pause_description = 2131951983;
    public static final int exo_controls_play_description = 2131951984;
    public static final int exo_controls_playback_speed = 2131951985;
    /**
     * The value jumps from 2131951985 on the line above to 2131951987 here, and no field holds
     * 2131951986. The exo_ group spans 2131951973 to 2131952023 but cannot be walked by counting
     * from its first id.
     */
    public static final int exo_controls_previous_description = 2131951987;
    public static final int exo_controls_repeat_all_description = 2131951988;
    public static final int exo_controls_repeat_off_description = 2131951989;
    public static final int exo_controls_repeat_one_description = 2131951990;
    public static final int exo_controls_rewind_description = 2131951991;
    public static final int exo_controls_seek_bar_description = 2131951992;
    public static final int exo_controls_settings_description = 2131951993;
    public static final int exo_controls_show = 2131951994;
    public static final int exo_controls_shuffle_off_description = 2131951995;
    public static final int exo_controls_shuffle_on_description = 2131951996;
    public static final int exo_controls_stop_description = 2131951997;
    public static final int exo_controls_time_placeholder = 2131951998;
    public static final int exo_controls_vr_description = 2131951999;
    public static final int exo_download_completed = 2131952000;
    public static final int exo_download_description = 2131952001;
    public static final int exo_download_downloading = 2131952002;
    public static final int exo_download_failed = 2131952003;
    public static final int exo_download_notification_channel_name = 2131952004;
    public static final int exo_download_removing = 2131952005;
    public static final int exo_item_list = 2131952006;
    public static final int exo_track_bitrate = 2131952007;
    public static final int exo_track_mono = 2131952008;
    public static final int exo_track_resolution = 2131952009;
    public static final int exo_track_role_alternate = 2131952010;
    public static final int exo_track_role_closed_captions = 2131952011;
    public static final int exo_track_role_commentary = 2131952012;
    public static final int exo_track_role_supplementary = 2131952013;
    public static final int exo_track_selection_auto = 2131952014;
    public static final int exo_track_selection_none = 2131952015;
    public static final int exo_track_selection_title_audio = 2131952016;
    public static final int exo_track_selection_title_text = 2131952017;
    public static final int exo_track_selection_title_video = 2131952018;
    public static final int exo_track_stereo = 2131952019;
    public static final int exo_track_surround = 2131952020;
    public static final int exo_track_surround_5_point_1 = 2131952021;
    public static final int exo_track_surround_7_point_1 = 2131952022;
    public static final int exo_track_unknown = 2131952023;
    public static final int expand_button_title = 2131952024;
    public static final int exposed_dropdown_menu_content_description = 2131952025;
    public static final int fab_transformation_scrim_behavior = 2131952026;
    public static final int fab_transformation_sheet_behavior = 2131952027;
    public static final int fcm_fallback_notification_channel_label = 2131952053;
    public static final int hide_bottom_view_on_scroll_behavior = 2131952104;
    public static final int icon_content_description = 2131952201;
    public static final int item_view_role_description = 2131952246;
    /**
     * The material_ ids skip 2131952323 and 2131952335, so a field exists only where one is
     * declared, not for every value in the group's range.
     */
    public static final int material_clock_display_divider = 2131952321;
    public static final int material_clock_toggle_content_description = 2131952322;
    public static final int material_hour_selection = 2131952324;
    public static final int material_hour_suffix = 2131952325;
    public static final int material_minute_selection = 2131952326;
    public static final int material_minute_suffix = 2131952327;
    public static final int material_motion_easing_accelerated = 2131952328;
    public static final int material_motion_easing_decelerated = 2131952329;
    public static final int material_motion_easing_emphasized = 2131952330;
    public static final int material_motion_easing_linear = 2131952331;
    public static final int material_motion_easing_standard = 2131952332;
    public static final int material_slider_range_end = 2131952333;
    public static final int material_slider_range_start = 2131952334;
    public static final int material_timepicker_am = 2131952336;
    public static final int material_timepicker_clock_mode_description = 2131952337;
    public static final int material_timepicker_hour = 2131952338;
    public static final int material_timepicker_minute = 2131952339;
    public static final int material_timepicker_pm = 2131952340;
    public static final int material_timepicker_select_time = 2131952341;
    public static final int material_timepicker_text_input_mode_description = 2131952342;
    public static final int mtrl_badge_numberless_content_description = 2131952352;
    public static final int mtrl_chip_close_icon_content_description = 2131952364;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131952365;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131952366;
    /**
     * Within the mtrl_picker_ entries, no field holds 2131952369, 2131952371, 2131952378,
     * 2131952383, 2131952392 or 2131952399. Neighbouring names can therefore differ by more than
     * one, as mtrl_picker_a11y_prev_month (2131952368) and mtrl_picker_announce_current_selection
     * (2131952370) do.
     */
    public static final int mtrl_picker_a11y_next_month = 2131952367;
    public static final int mtrl_picker_a11y_prev_month = 2131952368;
    public static final int mtrl_picker_announce_current_selection = 2131952370;
    public static final int mtrl_picker_cancel = 2131952372;
    public static final int mtrl_picker_confirm = 2131952373;
    public static final int mtrl_picker_date_header_selected = 2131952374;
    public static final int mtrl_picker_date_header_title = 2131952375;
    public static final int mtrl_picker_date_header_unselected = 2131952376;
    public static final int mtrl_picker_day_of_week_column_header = 2131952377;
    public static final int mtrl_picker_invalid_format = 2131952379;
    public static final int mtrl_picker_invalid_format_example = 2131952380;
    public static final int mtrl_picker_invalid_format_use = 2131952381;
    public static final int mtrl_picker_invalid_range = 2131952382;
    public static final int mtrl_picker_navigate_to_year_description = 2131952384;
    public static final int mtrl_picker_out_of_range = 2131952385;
    public static final int mtrl_picker_range_header_only_end_selected = 2131952386;
    public static final int mtrl_picker_range_header_only_start_selected = 2131952387;
    public static final int mtrl_picker_range_header_selected = 2131952388;
    public static final int mtrl_picker_range_header_title = 2131952389;
    public static final int mtrl_picker_range_header_unselected = 2131952390;
    public static final int mtrl_picker_save = 2131952391;
    public static final int mtrl_picker_text_input_date_hint = 2131952393;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131952394;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131952395;
    public static final int mtrl_picker_text_input_day_abbr = 2131952396;
    public static final int mtrl_picker_text_input_month_abbr = 2131952397;
    public static final int mtrl_picker_text_input_year_abbr = 2131952398;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131952400;
    public static final int mtrl_picker_toggle_to_day_selection = 2131952401;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131952402;
    public static final int mtrl_picker_toggle_to_year_selection = 2131952403;
    /**
     * Android's lookup throws Resources.NotFoundException when an id has no entry in the installed
     * app's resources. Each value here must therefore match the resource table built with the app,
     * not merely be unique within this class.
     */
    public static final int not_set = 2131952441;
    public static final int notification_permission_name_for_title = 2131952463;
    public static final int notification_permission_settings_message = 2131952464;
    public static final int password_toggle_content_description = 2131952475;
    public static final int path_password_eye = 2131952476;
    public static final int path_password_eye_mask_strike_through = 2131952477;
    public static final int path_password_eye_mask_visible = 2131952478;
    public static final int path_password_strike_through = 2131952479;
    public static final int preference_copied = 2131952492;
    public static final int search_menu_title = 2131952552;
    public static final int status_bar_notification_info_overflow = 2131952601;
    public static final int summary_collapsed_preference_list = 2131952623;
    public static final int tagmanager_preview_dialog_button = 2131952631;
    public static final int tagmanager_preview_dialog_message = 2131952632;
    public static final int tagmanager_preview_dialog_title = 2131952633;
    /**
     * Every id is positive and below Integer.MAX_VALUE (2147483647). The largest here, 2131952708
     * on v7_preference_on, leaves a margin of 15530939 before int overflow.
     */
    public static final int v7_preference_off = 2131952707;
    /**
     * Across the file, 221 fields cover a span of 1093 values, from 2131951616 on
     * APPSFLYER_DEV_KEY to 2131952708 here, so most values in that span have no field.
     */
    public static final int v7_preference_on = 2131952708;

    // Assigned at class initialization, so it is not a compile-time constant.
    static {
        // The JVM runs this block once, during class initialization, and a first read of
        // analytics_prefs_file triggers it. Reads of the inlined constants elsewhere do not
        // trigger it. Once the block finishes, the field stays 2131951692 for the life of the
        // class.
        analytics_prefs_file = 2131951692;
    }
}
