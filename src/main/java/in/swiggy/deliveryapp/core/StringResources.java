/*
 * Declares a flat table of named int values: one public static final field per name, with no
 * methods and no behaviour beyond Java class initialization. Most fields carry their value as a
 * literal in the declaration, which makes them compile-time constants that other classes copy into
 * their own compiled code. The rest are blank finals that get their value in the static block at
 * the bottom. As listed, names run in ASCII order with capitals first, and the values climb in
 * step with that order, with some numbers held by no field. Callers only read the fields, and
 * every field is final.
 */
package in.swiggy.deliveryapp.core;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance carries no state because every field is static. Code reaches
 * the values through the class name; for example, StringResources.ok yields 2131952470.
 */
public final class StringResources {
    /**
     * The all-capital names come first because ASCII puts uppercase letters (65 to 90) before
     * lowercase ones (97 to 122). This field holds 2131951616, the lowest value in the table, and
     * each later declaration either adds one to the previous value or skips ahead. The class holds
     * only the int; nothing here maps it to any text or setting.
     */
    public static final int APPSFLYER_DEV_KEY = 2131951616;
    /**
     * This field, like every other one with a literal initializer, is a constant variable, so
     * javac copies the number into each class that reads it. If the literal changes here and those
     * readers are not recompiled, they keep using the old number.
     */
    public static final int CG_KEY = 2131951617;
    public static final int CLEVERTAP_ACCOUNT_ID = 2131951618;
    public static final int CLEVERTAP_ACCOUNT_TOKEN = 2131951619;
    public static final int CLEVERTAP_DEBUG_LEVEL = 2131951620;
    public static final int CLEVERTAP_NOTIFICATION_ICON = 2131951621;
    public static final int CLEVERTAP_REGION = 2131951622;
    public static final int CLOUDINARY_API_KEY = 2131951623;
    /**
     * A mixed-case name still sorts by character code. At the second character, o (111) comes
     * after L (76), so this entry follows the all-capital C names. The previous field holds
     * 2131951623 and this one 2131951625, so no field in this class holds 2131951624.
     */
    public static final int CodePushDeploymentKey = 2131951625;
    public static final int CronetProviderClassName = 2131951626;
    /**
     * E (69) sorts before underscore (95), which is why this entry comes before D_KEY on the next
     * line even though D_KEY is shorter. The values follow the same order: 2131951627, then
     * 2131951628.
     */
    public static final int DELIVERY_SERVICE_HOST = 2131951627;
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
    public static final int SHIELD_SECRET_KEY = 2131951642;
    public static final int SHIELD_SITE_ID = 2131951643;
    public static final int USER_EXPERIOR_SDK_DEV_KEY = 2131951644;
    public static final int USER_EXPERIOR_SDK_LIVE_KEY = 2131951645;
    /**
     * This is the last capitalised entry, at 2131951646. The lowercase run starts on the next line
     * at 2131951647 with no gap, so both runs share one continuous numbering.
     */
    public static final int V_KEY = 2131951646;
    /**
     * Lowercase names from here to the end keep the same ordering rule. A field placed out of
     * order would still compile, because Java does not care about the declaration order of
     * independent constants. It would, however, break the sorted layout that makes a name easy to
     * find and keeps values rising down the file.
     */
    public static final int abc_action_bar_home_description = 2131951647;
    public static final int abc_action_bar_up_description = 2131951648;
    public static final int abc_action_menu_overflow_description = 2131951649;
    public static final int abc_action_mode_done = 2131951650;
    public static final int abc_activity_chooser_view_see_all = 2131951651;
    public static final int abc_activitychooserview_choose_application = 2131951652;
    public static final int abc_capital_off = 2131951653;
    public static final int abc_capital_on = 2131951654;
    /**
     * These shortcut-label entries, ending with abc_menu_sym_shortcut_label, take the consecutive
     * values 2131951655 through 2131951663. The nine fields form an unbroken block.
     */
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
     * This field and the next are distinct, at 2131951674 and 2131951675. They sort this way
     * because their names first differ at the ninth character, where d (100) precedes g (103).
     */
    public static final int acknowledge = 2131951674;
    public static final int acknowleged = 2131951675;
    public static final int add_a_remark = 2131951676;
    public static final int add_a_task = 2131951677;
    public static final int add_attachment = 2131951678;
    public static final int add_comment = 2131951679;
    public static final int add_image = 2131951680;
    public static final int add_recipient = 2131951681;
    public static final int add_remark = 2131951682;
    public static final int add_remark_to_close = 2131951683;
    public static final int add_tag = 2131951684;
    public static final int added_a_remark = 2131951685;
    public static final int added_audio = 2131951686;
    public static final int added_images = 2131951687;
    public static final int added_video = 2131951688;
    public static final int album_name_all = 2131951689;
    public static final int alert_description = 2131951690;
    public static final int allow_access = 2131951691;
    public static final int analytics_prefs_file = 2131951692;
    public static final int androidx_startup = 2131951693;
    public static final int announcements = 2131951694;
    public static final int app_name = 2131951695;
    public static final int appbar_scrolling_view_behavior = 2131951696;
    public static final int approved = 2131951697;
    public static final int are_you_sure = 2131951698;
    public static final int attach_photo = 2131951699;
    public static final int attachment_options = 2131951700;
    public static final int attachments = 2131951701;
    public static final int attempts_left = 2131951702;
    public static final int audio = 2131951703;
    public static final int audio_title = 2131951704;
    public static final int audio_uploaded = 2131951705;
    public static final int author = 2131951706;
    public static final int author_name = 2131951707;
    /**
     * The seven ayp_ entries run from 2131951708 to 2131951714 without a break. A shorter name
     * that is a prefix of a longer one, such as ayp_live before any longer ayp_l name, would sort
     * first because the comparison ends on the shorter name.
     */
    public static final int ayp_custom_action_left = 2131951708;
    public static final int ayp_custom_action_right = 2131951709;
    public static final int ayp_full_screen_button = 2131951710;
    public static final int ayp_live = 2131951711;
    public static final int ayp_null_time = 2131951712;
    public static final int ayp_open_video_in_youtube = 2131951713;
    public static final int ayp_play_button = 2131951714;
    /**
     * back holds 2131951715 and the following field 2131951717, so 2131951716 belongs to no field
     * here. The table is not dense, so code must not compute one field's value by adding an offset
     * to another's.
     */
    public static final int back = 2131951715;
    public static final int begin_learning_journey = 2131951717;
    public static final int blocking_list = 2131951720;
    public static final int bluetooth_location_turned_off = 2131951721;
    public static final int bottom_sheet_behavior = 2131951723;
    public static final int bottomsheet_action_expand_halfway = 2131951726;
    public static final int button_original = 2131951730;
    public static final int button_preview = 2131951731;
    public static final int button_sure = 2131951732;
    public static final int button_sure_default = 2131951733;
    /**
     * The seven call_notification_ entries hold 2131951734 through 2131951740, one apart each. The
     * camera field after them is 2131951741, continuing the count.
     */
    public static final int call_notification_answer_action = 2131951734;
    public static final int call_notification_answer_video_action = 2131951735;
    public static final int call_notification_decline_action = 2131951736;
    public static final int call_notification_hang_up_action = 2131951737;
    public static final int call_notification_incoming_text = 2131951738;
    public static final int call_notification_ongoing_text = 2131951739;
    public static final int call_notification_screening_text = 2131951740;
    public static final int camera = 2131951741;
    public static final int camera_perm_desc = 2131951743;
    public static final int camera_permission_message = 2131951744;
    public static final int camera_storage_permission_message = 2131951745;
    public static final int can_select_10_images = 2131951746;
    public static final int cancel = 2131951747;
    public static final int cannot_create_file = 2131951748;
    public static final int cannot_upload_image_submit = 2131951749;
    /**
     * From this field through catalyst_settings_title, every value is the previous one plus one,
     * from 2131951750 to 2131951779: thirty fields in a row.
     */
    public static final int catalyst_change_bundle_location = 2131951750;
    public static final int catalyst_copy_button = 2131951751;
    public static final int catalyst_debug = 2131951752;
    public static final int catalyst_debug_chrome = 2131951753;
    public static final int catalyst_debug_chrome_stop = 2131951754;
    public static final int catalyst_debug_connecting = 2131951755;
    public static final int catalyst_debug_error = 2131951756;
    public static final int catalyst_debug_open = 2131951757;
    public static final int catalyst_debug_stop = 2131951758;
    public static final int catalyst_devtools_open = 2131951759;
    public static final int catalyst_dismiss_button = 2131951760;
    public static final int catalyst_heap_capture = 2131951761;
    public static final int catalyst_hot_reloading = 2131951762;
    public static final int catalyst_hot_reloading_auto_disable = 2131951763;
    public static final int catalyst_hot_reloading_auto_enable = 2131951764;
    public static final int catalyst_hot_reloading_stop = 2131951765;
    public static final int catalyst_inspector = 2131951766;
    public static final int catalyst_inspector_stop = 2131951767;
    public static final int catalyst_loading_from_url = 2131951768;
    public static final int catalyst_open_flipper_error = 2131951769;
    public static final int catalyst_perf_monitor = 2131951770;
    public static final int catalyst_perf_monitor_stop = 2131951771;
    public static final int catalyst_reload = 2131951772;
    public static final int catalyst_reload_button = 2131951773;
    public static final int catalyst_reload_error = 2131951774;
    public static final int catalyst_report_button = 2131951775;
    public static final int catalyst_sample_profiler_disable = 2131951776;
    public static final int catalyst_sample_profiler_enable = 2131951777;
    public static final int catalyst_settings = 2131951778;
    public static final int catalyst_settings_title = 2131951779;
    /**
     * After catalyst_settings_title at 2131951779, the value jumps here to 2131951810. The thirty
     * numbers from 2131951780 to 2131951809 belong to no field in this class.
     */
    public static final int change_lang_des = 2131951810;
    public static final int change_lang_des_survey = 2131951811;
    public static final int change_language = 2131951812;
    public static final int changed_the_severity_to = 2131951813;
    public static final int character_counter_content_description = 2131951814;
    public static final int character_counter_overflowed_content_description = 2131951815;
    public static final int character_counter_pattern = 2131951816;
    public static final int chat = 2131951817;
    public static final int chat_notification_button_txt = 2131951818;
    /**
     * Declared without an initializer, this is a blank final, and Java requires the static block
     * at the end of the class to assign it exactly once. There it gets 2131951819, which fits
     * between chat_notification_button_txt (2131951818) and chat_pdf (2131951822). Because it is
     * not a constant variable, other classes read it at run time instead of copying the number. It
     * also cannot be used as a switch case label or an annotation element.
     */
    public static final int chat_notification_customer_title;
    public static final int chat_notification_support_title;
    public static final int chat_notification_unread_conversations;
    public static final int chat_pdf = 2131951822;
    public static final int chat_pdf_s = 2131951823;
    public static final int chat_pdf_size_alert = 2131951824;
    public static final int check_in = 2131951825;
    public static final int checklists = 2131951826;
    public static final int choose_from_drafts = 2131951828;
    public static final int choose_photo_from_gallery = 2131951829;
    public static final int choose_video_from_gallery = 2131951830;
    public static final int clear_s = 2131951831;
    public static final int clear_selection = 2131951832;
    public static final int clear_text_end_icon_content_description = 2131951833;
    public static final int close = 2131951835;
    public static final int closeC = 2131951836;
    public static final int close_issue = 2131951837;
    /**
     * Another blank final. The static block gives it 2131951838, which lies between close_issue
     * (2131951837) and the next field's 2131951839, so the numbering stays continuous across
     * literal and block-assigned fields.
     */
    public static final int cnr_update;
    /**
     * The next literal, combobox_description, is 2131951841, so 2131951840 belongs to no field
     * here.
     */
    public static final int com_crashlytics_android_build_id = 2131951839;
    public static final int combobox_description = 2131951841;
    public static final int comment = 2131951842;
    public static final int comments = 2131951843;
    /**
     * From this field through common_signin_button_text_long, the values run unbroken from
     * 2131951844 to 2131951861: eighteen entries in a row.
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
    public static final int complete = 2131951862;
    /**
     * The field just above, complete, holds 2131951862. This blank final receives 2131951864 in
     * the static block, so 2131951863 belongs to no field in this class. complete sorts first
     * because it is a prefix of completed.
     */
    public static final int completed;
    public static final int completed_this_task = 2131951865;
    /**
     * These six blank finals get the consecutive values 2131951866 to 2131951871 in the static
     * block, in the order declared here. Their values are set only when the class initializes, so
     * reading one from another class triggers that initialization. Reading a field with an inline
     * literal does not, because the number is already compiled into the reader.
     */
    public static final int confirm_order_button_reject;
    public static final int confirm_order_button_remaining_time;
    public static final int confirm_order_button_text;
    public static final int confirm_return_order_button_text;
    public static final int confirm_rth_task_button_text;
    public static final int confirm_task_button_remaining_time;
    public static final int congratulations = 2131951872;
    public static final int content_share_msg = 2131951873;
    public static final int continue_str = 2131951875;
    public static final int copy = 2131951876;
    public static final int copy_toast_msg = 2131951877;
    public static final int couldnot_initiate_download = 2131951878;
    public static final int couldnot_reach_server_msg = 2131951879;
    public static final int couldnot_upload_audio = 2131951880;
    public static final int couldnot_upload_image = 2131951881;
    public static final int couldnot_upload_video = 2131951882;
    public static final int create = 2131951883;
    public static final int created_at = 2131951884;
    public static final int creating_issue_loader_msg = 2131951885;
    /**
     * The double underscore sorts like any other underscore. crop__cancel follows
     * creating_issue_loader_msg because o (111) comes after e (101) at the third character, and
     * the crop__ block holds 2131951886 to 2131951890.
     */
    public static final int crop__cancel = 2131951886;
    public static final int crop__done = 2131951887;
    public static final int crop__pick_error = 2131951888;
    public static final int crop__saving = 2131951889;
    public static final int crop__wait = 2131951890;
    public static final int ct_permission_not_available_message = 2131951891;
    public static final int ct_permission_not_available_open_settings_option = 2131951892;
    public static final int ct_permission_not_available_title = 2131951893;
    public static final int ct_txt_cancel = 2131951894;
    public static final int day_title_tomorrow = 2131951895;
    public static final int day_title_yesterday = 2131951896;
    /**
     * A mixed-case blank final, set to 2131951897 in the static block. It sorts before delete
     * because the names first differ at the third character, where f (102) precedes l (108).
     * day_title_yesterday at 2131951896 and delete at 2131951899 surround it, leaving 2131951898
     * without a field.
     */
    public static final int defaultFgServiceNotification;
    public static final int delete = 2131951899;
    public static final int delete_nugget = 2131951900;
    public static final int delete_nugget_from_feed_msg = 2131951901;
    public static final int delete_recording = 2131951902;
    public static final int delete_recording_msg = 2131951903;
    public static final int deleted = 2131951904;
    public static final int description = 2131951905;
    public static final int discard = 2131951906;
    public static final int discard_incident = 2131951907;
    public static final int discard_incident_msg = 2131951908;
    /**
     * discard_incident_msg ends at 2131951908 and this field holds 2131951932. The twenty-three
     * numbers from 2131951909 to 2131951931 belong to no field in this class.
     */
    public static final int document = 2131951932;
    public static final int don_t_save = 2131951935;
    public static final int done = 2131951936;
    /**
     * A blank final, set to 2131951937 in the static block, between
     * download_storage_permission_message below at 2131951938 and don_t_save and done above at
     * 2131951935 and 2131951936.
     */
    public static final int download_complete;
    public static final int download_storage_permission_message = 2131951938;
    public static final int downloading = 2131951939;
    public static final int downloading_image = 2131951940;
    /**
     * A blank final that takes 2131951941 in the static block, directly before empty_comment at
     * 2131951942.
     */
    public static final int duty_status_change;
    public static final int empty_comment = 2131951942;
    public static final int empty_text = 2131951943;
    public static final int enter_comments = 2131951944;
    public static final int enter_desc_optional = 2131951945;
    public static final int enter_location_optional = 2131951946;
    public static final int enter_remark = 2131951947;
    public static final int enter_remark_here = 2131951948;
    public static final int enter_remark_required = 2131951949;
    public static final int enter_signature = 2131951950;
    public static final int enter_title_required = 2131951951;
    public static final int err_gif_max_size_pre_str = 2131951952;
    public static final int err_img_max_size_pre_str = 2131951953;
    public static final int err_max_size_post_str = 2131951954;
    public static final int err_vid_max_size_pre_str = 2131951955;
    /**
     * A blank final assigned 2131951956 in the static block. It sorts ahead of every error_ name
     * because it is their common prefix. The next literal, error_file_type, is 2131951959, so
     * 2131951957 and 2131951958 belong to no field here.
     */
    public static final int error;
    /**
     * From this field down to fab_transformation_sheet_behavior, each value is the previous one
     * plus one, from 2131951959 to 2131952027. That covers the whole exo_ run with no hole.
     */
    public static final int error_file_type = 2131951959;
    public static final int error_icon_content_description = 2131951960;
    public static final int error_loading_image = 2131951961;
    public static final int error_loading_video = 2131951962;
    public static final int error_occured = 2131951963;
    public static final int error_over_count = 2131951964;
    public static final int error_over_original_count = 2131951965;
    public static final int error_over_original_size = 2131951966;
    public static final int error_retrieving_data = 2131951967;
    public static final int error_retrieving_forms = 2131951968;
    public static final int error_saving_image = 2131951969;
    public static final int error_type_conflict = 2131951970;
    public static final int exit = 2131951971;
    public static final int exit_app_msg = 2131951972;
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
    public static final int exo_controls_playback_speed_normal = 2131951986;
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
    /**
     * fab_transformation_sheet_behavior ends at 2131952027 and this field starts at 2131952047.
     * The nineteen values between them belong to no field in this class.
     */
    public static final int failed_to_get_location_enter_manually = 2131952047;
    public static final int failed_to_save_image = 2131952048;
    public static final int failed_to_upload_incident = 2131952049;
    public static final int fallback_menu_item_copy_link = 2131952050;
    public static final int fallback_menu_item_open_in_browser = 2131952051;
    public static final int fallback_menu_item_share_link = 2131952052;
    public static final int fcm_fallback_notification_channel_label = 2131952053;
    public static final int feed_empty_message = 2131952054;
    /**
     * This and the next field are blank finals, set to 2131952055 and 2131952056 in the static
     * block. They follow feed_empty_message at 2131952054 because feed_ is shorter than feeds at
     * the point of difference, where underscore (95) precedes s (115).
     */
    public static final int feeds_notification_title;
    public static final int feeds_toolbar_title;
    /**
     * The six fg_notification_message_ blank finals receive 2131952058 through 2131952063 in the
     * static block. No field holds 2131952057, between feeds_toolbar_title and the first of these.
     */
    public static final int fg_notification_message_battery_critical;
    public static final int fg_notification_message_battery_low;
    public static final int fg_notification_message_battery_low_new;
    public static final int fg_notification_message_location_low_accuracy;
    public static final int fg_notification_message_location_not_available;
    public static final int fg_notification_message_network_not_available;
    /**
     * filter is 2131952064 and final_attempt 2131952066, and form_additional_info then jumps to
     * 2131952069. Small single and double holes like these recur throughout the table.
     */
    public static final int filter = 2131952064;
    public static final int final_attempt = 2131952066;
    public static final int form_additional_info = 2131952069;
    public static final int form_closure_report = 2131952070;
    public static final int form_edit = 2131952071;
    public static final int form_issue_warning = 2131952072;
    public static final int form_not_availabe = 2131952073;
    public static final int form_not_submitted = 2131952074;
    public static final int form_preview = 2131952075;
    public static final int form_shared_successfully = 2131952076;
    public static final int form_submitted_successfully = 2131952077;
    public static final int gallery_incident_permission_message = 2131952078;
    public static final int generic_network_error = 2131952080;
    public static final int groups = 2131952085;
    public static final int header_description = 2131952086;
    /**
     * The heat_map_v2_ entries come before heatmap_app_chooser because underscore (95) sorts below
     * m (109) at the fifth character. Their eight values, 2131952087 to 2131952094, lead straight
     * into 2131952095.
     */
    public static final int heat_map_v2_get_next_order = 2131952087;
    public static final int heat_map_v2_kms = 2131952088;
    public static final int heat_map_v2_lost_order_error = 2131952089;
    public static final int heat_map_v2_no_demand = 2131952090;
    public static final int heat_map_v2_order_waiting_for_pickup = 2131952091;
    public static final int heat_map_v2_refresh = 2131952092;
    public static final int heat_map_v2_refresh_to_see_the_new_high_order_areas = 2131952093;
    public static final int heat_map_v2_you_have_arrived = 2131952094;
    public static final int heatmap_app_chooser = 2131952095;
    public static final int heatmap_screen_error_no_popular_general = 2131952099;
    public static final int hide_bottom_view_on_scroll_behavior = 2131952104;
    /**
     * hide_bottom_view_on_scroll_behavior ends at 2131952104 and this field holds 2131952163, a
     * gap of fifty-eight numbers. icon_content_description then jumps again to 2131952201, a
     * further thirty-seven.
     */
    public static final int hotspot_error_msg = 2131952163;
    public static final int icon_content_description = 2131952201;
    public static final int ignore_changes_and_return = 2131952202;
    public static final int image = 2131952203;
    public static final int image_description = 2131952204;
    public static final int image_upload_completed = 2131952205;
    public static final int image_uploaded = 2131952206;
    public static final int image_url_malformed = 2131952207;
    public static final int imagebutton_description = 2131952208;
    public static final int images = 2131952209;
    public static final int images_not_available = 2131952210;
    public static final int incident_camera_permission_message = 2131952211;
    public static final int incident_description = 2131952212;
    public static final int incident_location = 2131952213;
    public static final int incident_location_request_message = 2131952214;
    public static final int incident_time_out_message = 2131952215;
    public static final int incident_type_label = 2131952216;
    public static final int input_field_search = 2131952218;
    public static final int invalid_data = 2131952221;
    public static final int ir_location_message = 2131952222;
    public static final int ir_location_title = 2131952223;
    public static final int ir_title_message = 2131952224;
    public static final int ir_title_title = 2131952225;
    public static final int issue = 2131952226;
    public static final int issue_added_additional_info = 2131952227;
    public static final int issue_added_pdf = 2131952228;
    public static final int issue_auto_share_body = 2131952229;
    public static final int issue_auto_share_title = 2131952230;
    public static final int issue_close_alert_message = 2131952231;
    public static final int issue_close_alert_title = 2131952232;
    public static final int issue_create_msg = 2131952233;
    public static final int issue_form_discard_message = 2131952234;
    public static final int issue_info = 2131952235;
    public static final int issue_more_message = 2131952236;
    public static final int issue_more_title = 2131952237;
    public static final int issue_reopen = 2131952238;
    public static final int issue_reopen_cancel = 2131952239;
    public static final int issue_reopen_hint = 2131952240;
    public static final int issue_reopen_message = 2131952241;
    public static final int issue_reopen_title = 2131952242;
    public static final int issue_share_msg = 2131952243;
    public static final int issue_shared_successfully = 2131952244;
    public static final int issue_submitted_a_close_report = 2131952245;
    public static final int item_view_role_description = 2131952246;
    public static final int just_now = 2131952247;
    public static final int keywords = 2131952248;
    /**
     * kn_ names sort before know_ names because underscore (95) is lower than o (111) at the third
     * character. keywords comes before both since e (101) is below n (110) at the second.
     */
    public static final int kn_course = 2131952249;
    public static final int kn_form = 2131952250;
    public static final int kn_guides = 2131952251;
    public static final int kn_next = 2131952252;
    public static final int kn_ob_check_internet = 2131952253;
    public static final int kn_ob_error = 2131952254;
    public static final int kn_ob_error_title = 2131952255;
    public static final int kn_ob_transition = 2131952256;
    public static final int kn_task = 2131952257;
    /**
     * This field and the next are blank finals, set to 2131952258 and 2131952259 in the static
     * block. lang_selec_des follows at 2131952264, so four numbers between them belong to no field
     * here.
     */
    public static final int know_form_toolbar_title;
    public static final int know_my_courses;
    public static final int lang_selec_des = 2131952264;
    public static final int language = 2131952265;
    public static final int languages = 2131952266;
    public static final int last_updated_on = 2131952267;
    public static final int launch_course = 2131952268;
    public static final int link_description = 2131952269;
    /**
     * From this field to lms_view_video, the values climb one at a time from 2131952270 to
     * 2131952293: twenty-four entries with no hole.
     */
    public static final int lms_begin_course = 2131952270;
    public static final int lms_correct_ans = 2131952271;
    public static final int lms_correct_answer = 2131952272;
    public static final int lms_course_lock_body = 2131952273;
    public static final int lms_course_lock_title = 2131952274;
    public static final int lms_drag_drop_title = 2131952275;
    public static final int lms_hot_spot_quiz_title = 2131952276;
    public static final int lms_incorrect_ans = 2131952277;
    public static final int lms_listen_audio = 2131952278;
    public static final int lms_locked = 2131952279;
    public static final int lms_next_course = 2131952280;
    public static final int lms_previous_course_incomplete_body = 2131952281;
    public static final int lms_previous_course_incomplete_title = 2131952282;
    public static final int lms_quiz_overlay_alert_msg = 2131952283;
    public static final int lms_resume_course = 2131952284;
    public static final int lms_resume_learning_journey = 2131952285;
    public static final int lms_return_to_overview = 2131952286;
    public static final int lms_successfully_course = 2131952287;
    public static final int lms_successfully_lesson = 2131952288;
    public static final int lms_successfully_lj = 2131952289;
    public static final int lms_video_loading_please_wait = 2131952290;
    public static final int lms_view_all_image = 2131952291;
    public static final int lms_view_attachment = 2131952292;
    public static final int lms_view_video = 2131952293;
    public static final int load_more = 2131952294;
    public static final int load_more_data = 2131952295;
    public static final int loading = 2131952296;
    public static final int loading_ellipsize = 2131952297;
    public static final int loading_img = 2131952298;
    public static final int loading_text = 2131952299;
    public static final int location = 2131952300;
    public static final int location_perm_desc = 2131952301;
    public static final int location_permission_required = 2131952302;
    public static final int location_turned_off = 2131952303;
    /**
     * location_turned_off holds 2131952303 and this field 2131952319, leaving fifteen numbers
     * without a field in this class.
     */
    public static final int make_pdf = 2131952319;
    public static final int mark_task_as_done = 2131952320;
    public static final int material_clock_display_divider = 2131952321;
    public static final int material_clock_toggle_content_description = 2131952322;
    /**
     * material_clock_toggle_content_description is 2131952322 and this field 2131952324, so
     * 2131952323 has no field. The same happens further down at 2131952335, between
     * material_slider_range_start and material_timepicker_am.
     */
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
    public static final int media_being_uploaded = 2131952343;
    public static final int media_will_upload_when_internet_connected = 2131952344;
    /**
     * A blank final assigned 2131952345 in the static block. Its neighbours menu_description
     * (2131952346) and media_will_upload_when_internet_connected (2131952344) carry inline
     * literals on either side.
     */
    public static final int meeting_cancel_title;
    public static final int menu_description = 2131952346;
    public static final int menubar_description = 2131952347;
    public static final int menuitem_description = 2131952348;
    /**
     * A blank final given 2131952349 in the static block, sandwiched between menuitem_description
     * at 2131952348 and microphone_permission_message at 2131952350.
     */
    public static final int message_incentive_update;
    public static final int microphone_permission_message = 2131952350;
    /**
     * mtrl_badge_numberless_content_description holds 2131952352 and the next field jumps to
     * 2131952364, so eleven numbers in between belong to no field in this class.
     */
    public static final int mtrl_badge_numberless_content_description = 2131952352;
    public static final int mtrl_chip_close_icon_content_description = 2131952364;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131952365;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131952366;
    /**
     * The mtrl_picker_ entries are not contiguous. Single numbers such as 2131952369, 2131952371,
     * 2131952378, 2131952383, 2131952392 and 2131952399 fall between neighbours that do have
     * fields.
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
     * mtrl_picker_toggle_to_year_selection ends at 2131952403 and this field is 2131952414,
     * leaving ten numbers without a field.
     */
    public static final int mute = 2131952414;
    public static final int new_incident = 2131952416;
    public static final int next_issue = 2131952417;
    public static final int no = 2131952418;
    public static final int no_comments = 2131952419;
    public static final int no_completed_course = 2131952420;
    public static final int no_completed_issue = 2131952421;
    public static final int no_content_in_list = 2131952422;
    public static final int no_course = 2131952423;
    public static final int no_editable_forms = 2131952424;
    public static final int no_feeds_found = 2131952425;
    public static final int no_forms = 2131952426;
    public static final int no_groups_found = 2131952427;
    public static final int no_internet_connection = 2131952428;
    /**
     * A blank final set to 2131952429 in the static block. It follows no_internet_connection at
     * 2131952428 because the shorter name is a prefix of this one.
     */
    public static final int no_internet_connection_available;
    public static final int no_issue_type_message = 2131952430;
    public static final int no_issue_type_title = 2131952431;
    public static final int no_learn_data_found = 2131952432;
    public static final int no_matching_types = 2131952433;
    public static final int no_notifications = 2131952434;
    public static final int no_recipient_msg = 2131952435;
    public static final int no_saved_nuggets = 2131952436;
    public static final int no_tasks_found = 2131952437;
    public static final int no_updates_found_issue = 2131952438;
    public static final int no_user_found = 2131952439;
    public static final int no_users_found = 2131952440;
    public static final int not_set = 2131952441;
    public static final int not_started = 2131952442;
    public static final int notes = 2131952443;
    /**
     * A blank final assigned 2131952444. It sorts ahead of every notification_ name because the
     * sixth character c (99) comes before i (105).
     */
    public static final int notifcation_message_trip_busy_battery_low;
    /**
     * From here through notification_order_unassigned_message, eighteen blank finals take
     * 2131952445 to 2131952462 in the static block, in the order declared. Any field added to this
     * run also needs an assignment there.
     */
    public static final int notification_assistance_title;
    public static final int notification_cnr_update_title;
    public static final int notification_food_issues_title;
    public static final int notification_food_prepared_title;
    public static final int notification_general_message_title;
    public static final int notification_heat_map_updated_title;
    public static final int notification_incentive_update_title;
    public static final int notification_message_trip_busy;
    public static final int notification_message_trip_busy_battery_critical;
    public static final int notification_off_duty;
    public static final int notification_off_duty_battery_critical;
    public static final int notification_on_duty;
    public static final int notification_on_duty_battery_low;
    public static final int notification_on_duty_busy_battery_critical;
    public static final int notification_order_airport_unassigned_message;
    public static final int notification_order_assigned_message;
    public static final int notification_order_status_change_title;
    public static final int notification_order_unassigned_message;
    public static final int notification_permission_name_for_title = 2131952463;
    public static final int notification_permission_settings_message = 2131952464;
    /**
     * Block-assigned and literal fields are interleaved: the field above has 2131952464 written
     * inline, while this one gets 2131952465 from the static block. Position alone therefore does
     * not tell which kind a field is. The next literal is 2131952467, so 2131952466 has no field
     * here.
     */
    public static final int notification_rain_mode_title;
    public static final int nugget_creation_audio_storage_perm_message = 2131952467;
    public static final int nugget_creation_storage_perm_message = 2131952468;
    public static final int nugget_creation_video_permission_message = 2131952469;
    public static final int ok = 2131952470;
    public static final int open = 2131952471;
    public static final int open_settings = 2131952472;
    public static final int open_shift = 2131952473;
    /**
     * open_shift is 2131952473 and this field 2131952475, skipping 2131952474. The four
     * path_password_ entries that follow then run straight through 2131952476 to 2131952479.
     */
    public static final int password_toggle_content_description = 2131952475;
    public static final int path_password_eye = 2131952476;
    public static final int path_password_eye_mask_strike_through = 2131952477;
    public static final int path_password_eye_mask_visible = 2131952478;
    public static final int path_password_strike_through = 2131952479;
    public static final int pause = 2131952480;
    public static final int pdf = 2131952481;
    public static final int pending = 2131952482;
    public static final int percent_completion = 2131952483;
    public static final int permission_warning_message = 2131952484;
    public static final int pinned = 2131952485;
    public static final int player_error = 2131952486;
    public static final int please_connect_try_again = 2131952487;
    public static final int please_enter_comment = 2131952488;
    public static final int please_select_language = 2131952489;
    public static final int please_wait = 2131952490;
    /**
     * please_wait holds 2131952490 and this field 2131952492, so 2131952491 belongs to no field in
     * this class. Likewise, 2131952498 lies unclaimed between project and
     * pull_to_refresh_label_groups.
     */
    public static final int preference_copied = 2131952492;
    public static final int previous = 2131952493;
    public static final int proceed = 2131952494;
    public static final int processing_please_wait = 2131952495;
    public static final int progressbar_description = 2131952496;
    public static final int project = 2131952497;
    public static final int pull_to_refresh_label_groups = 2131952499;
    public static final int quiz = 2131952500;
    public static final int quiz_hotspot_limit_msg = 2131952501;
    public static final int quiz_hotspot_limit_title = 2131952502;
    public static final int quiz_multiselect_limit_msg = 2131952503;
    public static final int quiz_multiselect_limit_title = 2131952504;
    public static final int quiz_multiselect_min_limit_title = 2131952505;
    public static final int radiogroup_description = 2131952506;
    public static final int reach_by_time = 2131952507;
    public static final int reach_by_time_heading_locator = 2131952508;
    public static final int reach_by_time_value_locator = 2131952509;
    /**
     * This name first differs from reach_by_time_value_locator at the fifth character, where h
     * (104) precedes t (116), so it sorts after it. The capital N later in the name does not
     * affect its place. The debug and release entries take 2131952510 and 2131952511.
     */
    public static final int reactNativeCodePush_androidDeploymentKey_debug = 2131952510;
    public static final int reactNativeCodePush_androidDeploymentKey_release = 2131952511;
    public static final int received_a_new_message = 2131952512;
    public static final int record = 2131952513;
    public static final int record_audio = 2131952514;
    public static final int rejected = 2131952515;
    public static final int remark_added = 2131952516;
    public static final int remark_added_when_online = 2131952517;
    public static final int remarks = 2131952518;
    public static final int remove = 2131952519;
    public static final int remove_all = 2131952520;
    public static final int remove_attachment_msg = 2131952521;
    public static final int remove_completed_task = 2131952522;
    public static final int reopened_this_issue = 2131952523;
    public static final int reopned_this_task = 2131952524;
    public static final int replace_recording = 2131952525;
    public static final int replace_recording_msg = 2131952526;
    public static final int report_issue = 2131952527;
    public static final int reported_a_task = 2131952528;
    public static final int reported_an_issue = 2131952529;
    public static final int reported_on = 2131952530;
    public static final int request_leave = 2131952531;
    public static final int resolved_by = 2131952532;
    public static final int resolved_this_issue = 2131952533;
    public static final int retry = 2131952534;
    public static final int retry_s = 2131952535;
    public static final int return_form = 2131952536;
    public static final int return_form_hint_message = 2131952537;
    public static final int return_message_form = 2131952538;
    public static final int returned = 2131952539;
    /**
     * returned is 2131952539 and this field 2131952541; no field holds 2131952540.
     */
    public static final int rn_tab_description = 2131952541;
    public static final int ruppe_symbol = 2131952542;
    public static final int save = 2131952543;
    public static final int save_as_draft = 2131952544;
    public static final int save_recording = 2131952545;
    public static final int save_recording_msg = 2131952546;
    public static final int scrollbar_description = 2131952547;
    public static final int search = 2131952548;
    public static final int search_contact = 2131952549;
    public static final int search_group = 2131952550;
    public static final int search_incident_types = 2131952551;
    public static final int search_menu_title = 2131952552;
    public static final int search_to_find_users = 2131952553;
    public static final int search_users_to_start_chat = 2131952554;
    /**
     * search_users_to_start_chat ends at 2131952554 and this field is 2131952559, leaving four
     * numbers without a field.
     */
    public static final int seek_to = 2131952559;
    public static final int seek_to_hint = 2131952560;
    public static final int select = 2131952561;
    public static final int select_a_project = 2131952562;
    public static final int select_issue_type = 2131952563;
    public static final int select_language = 2131952564;
    public static final int select_severity = 2131952565;
    public static final int send = 2131952566;
    public static final int send_issue = 2131952567;
    public static final int send_task = 2131952568;
    public static final int sent_to = 2131952569;
    public static final int sent_to_next = 2131952570;
    public static final int settings = 2131952571;
    public static final int severity = 2131952572;
    public static final int share = 2131952573;
    public static final int shared_this_issue_to = 2131952574;
    public static final int shift_share_message = 2131952575;
    public static final int shift_share_toolbar_title = 2131952576;
    /**
     * shift_share_toolbar_title is 2131952576, so 2131952577 and 2131952578 have no field before
     * this one. smart_pn_app_name then jumps from 2131952579 to 2131952584.
     */
    public static final int signature_required = 2131952579;
    public static final int smart_pn_app_name = 2131952584;
    public static final int something_went_wrong = 2131952585;
    public static final int spinbutton_description = 2131952586;
    public static final int start = 2131952588;
    public static final int start_survey = 2131952589;
    public static final int start_survey_msg = 2131952590;
    public static final int started_to_work_on_issue = 2131952591;
    public static final int started_to_work_on_this_task = 2131952592;
    public static final int state_busy_description = 2131952593;
    public static final int state_collapsed_description = 2131952594;
    public static final int state_expanded_description = 2131952595;
    public static final int state_mixed_description = 2131952596;
    public static final int state_off_description = 2131952597;
    public static final int state_on_description = 2131952598;
    public static final int state_unselected_description = 2131952599;
    public static final int status = 2131952600;
    public static final int status_bar_notification_info_overflow = 2131952601;
    public static final int storage = 2131952602;
    public static final int storage_perm_description = 2131952603;
    public static final int storage_permission_message = 2131952604;
    public static final int storage_permission_message_pdf = 2131952605;
    public static final int storage_permission_string = 2131952606;
    /**
     * The eleven stories_ entries run unbroken from 2131952607 to 2131952617. The suffixes a to d
     * sort alphabetically under each of disc and title.
     */
    public static final int stories_got_it = 2131952607;
    public static final int stories_inst_disc_a = 2131952608;
    public static final int stories_inst_disc_b = 2131952609;
    public static final int stories_inst_disc_c = 2131952610;
    public static final int stories_inst_disc_d = 2131952611;
    public static final int stories_inst_title_a = 2131952612;
    public static final int stories_inst_title_b = 2131952613;
    public static final int stories_inst_title_c = 2131952614;
    public static final int stories_inst_title_d = 2131952615;
    public static final int stories_skip = 2131952616;
    public static final int stories_title = 2131952617;
    /**
     * From submit down to suspended, the values continue one by one from 2131952618 to 2131952628.
     * The blank final after suspended takes 2131952629 from the static block, so the run reaches
     * tablist_description at 2131952630 unbroken.
     */
    public static final int submit = 2131952618;
    public static final int submit_a_new_form = 2131952619;
    public static final int submitted = 2131952620;
    public static final int submitted_at = 2131952621;
    public static final int success = 2131952622;
    public static final int summary_collapsed_preference_list = 2131952623;
    public static final int summary_description = 2131952624;
    public static final int survey = 2131952625;
    public static final int survey_submitted = 2131952626;
    public static final int survey_submitted_msg = 2131952627;
    public static final int suspended = 2131952628;
    public static final int swiggy_school;
    public static final int tablist_description = 2131952630;
    /**
     * These three tagmanager_ entries hold 2131952631 to 2131952633, consecutive with
     * tablist_description before them and tags after.
     */
    public static final int tagmanager_preview_dialog_button = 2131952631;
    public static final int tagmanager_preview_dialog_message = 2131952632;
    public static final int tagmanager_preview_dialog_title = 2131952633;
    public static final int tags = 2131952634;
    public static final int take_photo = 2131952635;
    public static final int take_video = 2131952636;
    public static final int task_created_successfully = 2131952637;
    public static final int task_inprogress = 2131952638;
    public static final int text_question_hint = 2131952639;
    public static final int thank_you_for_answering = 2131952640;
    public static final int time = 2131952641;
    public static final int timer_description = 2131952642;
    public static final int title = 2131952643;
    public static final int title_activity_playlist = 2131952644;
    public static final int title_mandate = 2131952645;
    public static final int to = 2131952646;
    public static final int to_record_audio = 2131952647;
    public static final int toolbar_description = 2131952648;
    public static final int try_again = 2131952649;
    /**
     * try_again ends at 2131952649 and this field jumps to 2131952689, leaving thirty-nine numbers
     * without a field. unable_retry then skips two more, to 2131952692.
     */
    public static final int turn_on_location = 2131952689;
    public static final int unable_retry = 2131952692;
    public static final int unlimited_attempts = 2131952693;
    public static final int unlocks_on = 2131952694;
    public static final int unmute = 2131952695;
    public static final int update_severity = 2131952696;
    public static final int upload_cancelled = 2131952697;
    public static final int uploaded = 2131952698;
    public static final int uploaded_percent = 2131952699;
    public static final int uploading = 2131952700;
    public static final int uploading_audio = 2131952701;
    public static final int uploading_normal = 2131952702;
    public static final int uploading_photo = 2131952703;
    public static final int uploading_video = 2131952704;
    public static final int users = 2131952706;
    /**
     * Digits sort below letters (7 is 55), but the deciding comparison is at the first character,
     * v after u. That places this entry after users at 2131952706, with uploading_video at
     * 2131952704 leaving 2131952705 without a field.
     */
    public static final int v7_preference_off = 2131952707;
    public static final int v7_preference_on = 2131952708;
    public static final int video = 2131952709;
    public static final int video_s = 2131952710;
    public static final int video_storage_permission_message = 2131952711;
    public static final int video_uploaded = 2131952712;
    public static final int view_history = 2131952713;
    public static final int write_a_message = 2131952714;
    public static final int yes = 2131952715;
    public static final int yesterday = 2131952716;
    public static final int you_cancelled_incident_upload = 2131952717;
    public static final int you_have_acknowleged = 2131952718;
    public static final int you_have_cancelled_audio_upload = 2131952719;
    public static final int you_have_cancelled_file_upload = 2131952720;
    public static final int you_have_cancelled_photo_upload = 2131952721;
    public static final int you_have_cancelled_video_upload = 2131952722;
    /**
     * The last field in the table holds 2131952725, the largest value in the table.
     * Integer.MAX_VALUE is 2147483647, so adding more than 15530922 to it in int arithmetic would
     * wrap to a negative number.
     */
    public static final int zone_guide_empty_see_bonus_areas = 2131952723;
    public static final int zone_guide_empty_see_demand_areas = 2131952724;
    public static final int zone_guide_empty_see_popular_restaurant = 2131952725;

    static {
        // Runs once, when the JVM initializes this class, and finishes before another class can
        // read any of these fields. Each blank final declared above must be assigned exactly once
        // here, or the class does not compile. Assignments follow the declaration order, so this
        // first one matches the field declared right after chat_notification_button_txt.
        chat_notification_customer_title = 2131951819;
        chat_notification_support_title = 2131951820;
        chat_notification_unread_conversations = 2131951821;
        // This value, 2131951838, is one above close_issue's 2131951837, so the literal and
        // block-assigned fields interleave in one numbering.
        cnr_update = 2131951838;
        // 2131951864 leaves 2131951863 between complete and this field without any field in this
        // class.
        completed = 2131951864;
        // The six confirm_ assignments here, from 2131951866 to 2131951871, are consecutive and
        // fill the space between completed_this_task at 2131951865 and congratulations at
        // 2131951872.
        confirm_order_button_reject = 2131951866;
        confirm_order_button_remaining_time = 2131951867;
        confirm_order_button_text = 2131951868;
        confirm_return_order_button_text = 2131951869;
        confirm_rth_task_button_text = 2131951870;
        confirm_task_button_remaining_time = 2131951871;
        // A mixed-case field is assigned here like the others; 2131951897 places it between
        // day_title_yesterday and delete.
        defaultFgServiceNotification = 2131951897;
        download_complete = 2131951937;
        duty_status_change = 2131951941;
        // error takes 2131951956. While initialization is still running, before this line
        // executes, a read of the field from inside the class would see Java's default of 0.
        error = 2131951956;
        feeds_notification_title = 2131952055;
        feeds_toolbar_title = 2131952056;
        // These six consecutive values, 2131952058 to 2131952063, pair one for one with the
        // fg_notification_message_ declarations in the same order.
        fg_notification_message_battery_critical = 2131952058;
        fg_notification_message_battery_low = 2131952059;
        fg_notification_message_battery_low_new = 2131952060;
        fg_notification_message_location_low_accuracy = 2131952061;
        fg_notification_message_location_not_available = 2131952062;
        fg_notification_message_network_not_available = 2131952063;
        know_form_toolbar_title = 2131952258;
        know_my_courses = 2131952259;
        meeting_cancel_title = 2131952345;
        message_incentive_update = 2131952349;
        no_internet_connection_available = 2131952429;
        // The notification block starts here with 2131952444 and climbs by one on each line to
        // 2131952462, matching the eighteen declarations after it.
        notifcation_message_trip_busy_battery_low = 2131952444;
        notification_assistance_title = 2131952445;
        notification_cnr_update_title = 2131952446;
        notification_food_issues_title = 2131952447;
        notification_food_prepared_title = 2131952448;
        notification_general_message_title = 2131952449;
        notification_heat_map_updated_title = 2131952450;
        notification_incentive_update_title = 2131952451;
        notification_message_trip_busy = 2131952452;
        notification_message_trip_busy_battery_critical = 2131952453;
        notification_off_duty = 2131952454;
        notification_off_duty_battery_critical = 2131952455;
        notification_on_duty = 2131952456;
        notification_on_duty_battery_low = 2131952457;
        notification_on_duty_busy_battery_critical = 2131952458;
        notification_order_airport_unassigned_message = 2131952459;
        notification_order_assigned_message = 2131952460;
        notification_order_status_change_title = 2131952461;
        notification_order_unassigned_message = 2131952462;
        // 2131952465 sits between the two literals 2131952464 and 2131952467 of the neighbouring
        // declarations.
        notification_rain_mode_title = 2131952465;
        // The last assignment, 2131952629, falls between suspended at 2131952628 and
        // tablist_description at 2131952630. After this line every blank final in the class has
        // its value.
        swiggy_school = 2131952629;
    }
}
