/*
 * Gives each name in the class a fixed int value that other code can use in place of a raw number.
 * There are no methods and no mutable state, so there is no call order to follow. Values rise
 * strictly in declaration order, and the names run in ASCII order, so both orders agree and no two
 * fields share a value. Every field is a compile-time constant, so the compiler copies its number
 * into each class that reads it, and those classes must be rebuilt when a number here changes.
 */
package in.swiggy.deliveryapp.core;

/**
 * Reading a field never creates an instance and never runs class initialization, because Java
 * treats static final primitives with constant initializers as constant variables. An instance
 * made through the implicit public constructor carries no data. Because each value is a constant
 * expression, fields can serve as switch case labels, and all values are distinct, so any mix of
 * them compiles without a duplicate-label error.
 */
public final class DrawableIds {
  /**
   * 2131230865 is the smallest value in the class. From here to abc_vector_test, 79 fields hold
   * the 79 consecutive values 2131230865 to 2131230943, each one more than the line before.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230865;

  /**
   * Inside this run, adding 1 to the previous field gives the next value: 2131230865 + 1 =
   * 2131230866. The same step fails across runs, so code must not compute one field from another.
   */
  public static final int abc_action_bar_item_background_material = 2131230866;

  public static final int abc_btn_borderless_material = 2131230867;

  public static final int abc_btn_check_material = 2131230868;

  /**
   * A name that is a prefix of another sorts first, so abc_btn_check_material (2131230868) comes
   * before abc_btn_check_material_anim (2131230869), and the values keep that order.
   */
  public static final int abc_btn_check_material_anim = 2131230869;

  /**
   * The digits at the end of the name do not enter the value: the _000 and _015 fields hold
   * 2131230870 and 2131230871, one apart.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230870;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230871;

  public static final int abc_btn_colored_material = 2131230872;

  public static final int abc_btn_default_mtrl_shape = 2131230873;

  public static final int abc_btn_radio_material = 2131230874;

  public static final int abc_btn_radio_material_anim = 2131230875;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230876;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230877;

  /**
   * As with the two fields above, the _00001 and _00012 fields sit on adjacent values, 2131230878
   * and 2131230879.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230878;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230879;

  public static final int abc_cab_background_internal_bg = 2131230880;

  public static final int abc_cab_background_top_material = 2131230881;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230882;

  public static final int abc_control_background_material = 2131230883;

  public static final int abc_dialog_material_background = 2131230884;

  public static final int abc_edit_text_material = 2131230885;

  public static final int abc_ic_ab_back_material = 2131230886;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230887;

  public static final int abc_ic_clear_material = 2131230888;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230889;

  public static final int abc_ic_go_search_api_material = 2131230890;

  /**
   * abc_ic_menu_copy_mtrl_am_alpha sorts before abc_ic_menu_cut_mtrl_alpha because "co" precedes
   * "cu", and its value 2131230891 is one lower.
   */
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230891;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230892;

  public static final int abc_ic_menu_overflow_material = 2131230893;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230894;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230895;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230896;

  public static final int abc_ic_search_api_material = 2131230897;

  public static final int abc_ic_voice_search_api_material = 2131230898;

  public static final int abc_item_background_holo_dark = 2131230899;

  public static final int abc_item_background_holo_light = 2131230900;

  /**
   * abc_list_divider_material (2131230901) precedes abc_list_divider_mtrl_alpha (2131230902)
   * because 'a' sorts before 't' after the shared "m".
   */
  public static final int abc_list_divider_material = 2131230901;

  public static final int abc_list_divider_mtrl_alpha = 2131230902;

  public static final int abc_list_focused_holo = 2131230903;

  public static final int abc_list_longpressed_holo = 2131230904;

  public static final int abc_list_pressed_holo_dark = 2131230905;

  public static final int abc_list_pressed_holo_light = 2131230906;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230907;

  public static final int abc_list_selector_background_transition_holo_light = 2131230908;

  public static final int abc_list_selector_disabled_holo_dark = 2131230909;

  public static final int abc_list_selector_disabled_holo_light = 2131230910;

  public static final int abc_list_selector_holo_dark = 2131230911;

  public static final int abc_list_selector_holo_light = 2131230912;

  /**
   * Placed between abc_list_selector_holo_light (2131230912) and abc_popup_background_mtrl_mult
   * (2131230914), this field holds 2131230913, so the run stays unbroken.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230913;

  public static final int abc_popup_background_mtrl_mult = 2131230914;

  public static final int abc_ratingbar_indicator_material = 2131230915;

  public static final int abc_ratingbar_material = 2131230916;

  public static final int abc_ratingbar_small_material = 2131230917;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230918;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230919;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230920;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230921;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230922;

  public static final int abc_seekbar_thumb_material = 2131230923;

  public static final int abc_seekbar_tick_mark_material = 2131230924;

  public static final int abc_seekbar_track_material = 2131230925;

  public static final int abc_spinner_mtrl_am_alpha = 2131230926;

  public static final int abc_spinner_textfield_background_material = 2131230927;

  public static final int abc_star_black_48dp = 2131230928;

  public static final int abc_star_half_black_48dp = 2131230929;

  public static final int abc_switch_thumb_material = 2131230930;

  public static final int abc_switch_track_mtrl_alpha = 2131230931;

  public static final int abc_tab_indicator_material = 2131230932;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230933;

  public static final int abc_text_cursor_material = 2131230934;

  /**
   * These three handle fields hold 2131230935, 2131230936 and 2131230937, still one apart, in the
   * ASCII order left, middle, right.
   */
  public static final int abc_text_select_handle_left_mtrl = 2131230935;

  public static final int abc_text_select_handle_middle_mtrl = 2131230936;

  public static final int abc_text_select_handle_right_mtrl = 2131230937;

  /**
   * abc_textfield_* fields follow abc_text_select_* because "text_" sorts before "textf": '_' is
   * 0x5F, below every lowercase letter.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230938;

  public static final int abc_textfield_default_mtrl_alpha = 2131230939;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230940;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230941;

  public static final int abc_textfield_search_material = 2131230942;

  /**
   * This is the last field of the 79-value run; the next field skips 2131230944.
   */
  public static final int abc_vector_test = 2131230943;

  /**
   * The value is 2131230945, two above abc_vector_test's 2131230943, so adding 1 to the previous
   * field no longer gives the next one. Code that walks values by offset would land on 2131230944,
   * which no field here holds.
   */
  public static final int add_image_black = 2131230945;

  public static final int add_remark_black = 2131230946;

  /**
   * The two amu_ fields hold 2131230951 and 2131230952, five above add_remark_black's 2131230946.
   */
  public static final int amu_bubble_mask = 2131230951;

  public static final int amu_bubble_shadow = 2131230952;

  /**
   * arrow (2131230954) and arrow_thumb (2131230956) are two apart; the prefix rule still puts the
   * shorter name first.
   */
  public static final int arrow = 2131230954;

  public static final int arrow_thumb = 2131230956;

  public static final int assistance_de = 2131230958;

  /**
   * From here to badge_holder, 18 fields hold the 18 consecutive values 2131230961 to 2131230978.
   */
  public static final int autofill_inline_suggestion_chip_background = 2131230961;

  public static final int avd_hide_password = 2131230962;

  public static final int avd_show_password = 2131230963;

  /**
   * The ayp_ fields fill 2131230964 through 2131230973, ten in a row inside the larger run.
   */
  public static final int ayp_background_item_selected = 2131230964;

  public static final int ayp_drop_shadow_bottom = 2131230965;

  public static final int ayp_drop_shadow_top = 2131230966;

  public static final int ayp_ic_fullscreen_24dp = 2131230967;

  public static final int ayp_ic_fullscreen_exit_24dp = 2131230968;

  public static final int ayp_ic_menu_24dp = 2131230969;

  public static final int ayp_ic_pause_36dp = 2131230970;

  public static final int ayp_ic_play_36dp = 2131230971;

  public static final int ayp_ic_youtube_24dp = 2131230972;

  public static final int ayp_shape_rounded_corners = 2131230973;

  /**
   * back_icon (2131230974) sorts before background_run (2131230975) because '_' is below 'g'.
   */
  public static final int back_icon = 2131230974;

  public static final int background_run = 2131230975;

  public static final int background_wicket = 2131230976;

  /**
   * "bac" precedes "bad", which places the badge_ fields at 2131230977 and 2131230978, after the
   * background_ pair.
   */
  public static final int badge_cardview = 2131230977;

  public static final int badge_holder = 2131230978;

  /**
   * After badge_holder at 2131230978, the values resume at 2131230981.
   */
  public static final int bar_chart_active = 2131230981;

  public static final int bar_chart_inactive = 2131230982;

  public static final int bg_bottom_sheet_dialog = 2131230985;

  public static final int bg_form_received_count = 2131230986;

  public static final int black_back = 2131230989;

  public static final int black_border = 2131230990;

  public static final int black_pause_circle_lms = 2131230992;

  public static final int black_play_circle_lms = 2131230993;

  /**
   * blue_button (2131230997), blue_button_bg (2131230998) and blue_circle_bg (2131230999) are
   * consecutive; the prefix rule orders the first two.
   */
  public static final int blue_button = 2131230997;

  public static final int blue_button_bg = 2131230998;

  public static final int blue_circle_bg = 2131230999;

  public static final int bookmark_active = 2131231002;

  public static final int bookmark_active_big = 2131231003;

  public static final int bookmark_inactive = 2131231004;

  public static final int bookmark_white_big = 2131231005;

  /**
   * The btn_ fields hold eight consecutive values, 2131231007 to 2131231014.
   */
  public static final int btn_checkbox_checked_mtrl = 2131231007;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231008;

  public static final int btn_checkbox_unchecked_mtrl = 2131231009;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231010;

  public static final int btn_radio_off_mtrl = 2131231011;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131231012;

  public static final int btn_radio_on_mtrl = 2131231013;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131231014;

  /**
   * "btn" sorts before "but", which places this field at 2131231018, after every btn_ field.
   */
  public static final int button_lightgrey = 2131231018;

  public static final int camera = 2131231025;

  public static final int camera_old = 2131231028;

  public static final int cardview_deadline_yellow = 2131231032;

  public static final int cardview_green_read = 2131231033;

  public static final int cardview_red = 2131231034;

  /**
   * The next field jumps from 2131231037 to 2131231075, a step of 38.
   */
  public static final int cb_selector_blue = 2131231037;

  /**
   * checin_button_green precedes check because 'i' sorts before 'k' at the fifth character, and
   * its value 2131231075 is one below check's 2131231076.
   */
  public static final int checin_button_green = 2131231075;

  public static final int check = 2131231076;

  public static final int checkboxselector = 2131231077;

  /**
   * checked (2131231078) follows checkboxselector (2131231077) because 'b' sorts before 'e' after
   * "check".
   */
  public static final int checked = 2131231078;

  public static final int checkin_button_red = 2131231079;

  /**
   * The circle fields run from 2131231080 to 2131231084, five in a row.
   */
  public static final int circle = 2131231080;

  public static final int circle_bg_accent = 2131231081;

  public static final int circle_bg_blue = 2131231082;

  public static final int circle_bg_primary = 2131231083;

  public static final int circle_dark_gray = 2131231084;

  /**
   * From here to common_google_signin_btn_text_light_normal_background, 22 fields hold the
   * consecutive values 2131231090 to 2131231111.
   */
  public static final int comment_active = 2131231090;

  public static final int comment_inactive = 2131231091;

  /**
   * comment_* sorts before common_* because 'e' precedes 'o' after "comm".
   */
  public static final int comment_white_big = 2131231092;

  public static final int common_full_open_on_phone = 2131231093;

  /**
   * The common_google_signin_btn_ fields fill 2131231094 to 2131231111, 18 values, with each icon_
   * field ahead of each text_ field.
   */
  public static final int common_google_signin_btn_icon_dark = 2131231094;

  public static final int common_google_signin_btn_icon_dark_focused = 2131231095;

  public static final int common_google_signin_btn_icon_dark_normal = 2131231096;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131231097;

  public static final int common_google_signin_btn_icon_disabled = 2131231098;

  public static final int common_google_signin_btn_icon_light = 2131231099;

  public static final int common_google_signin_btn_icon_light_focused = 2131231100;

  public static final int common_google_signin_btn_icon_light_normal = 2131231101;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131231102;

  public static final int common_google_signin_btn_text_dark = 2131231103;

  public static final int common_google_signin_btn_text_dark_focused = 2131231104;

  public static final int common_google_signin_btn_text_dark_normal = 2131231105;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131231106;

  public static final int common_google_signin_btn_text_disabled = 2131231107;

  public static final int common_google_signin_btn_text_light = 2131231108;

  public static final int common_google_signin_btn_text_light_focused = 2131231109;

  public static final int common_google_signin_btn_text_light_normal = 2131231110;

  public static final int common_google_signin_btn_text_light_normal_background = 2131231111;

  /**
   * corner_ind (2131231114) and corner_indicator (2131231115) are adjacent; the shorter name comes
   * first because it is a prefix of the longer.
   */
  public static final int corner_ind = 2131231114;

  public static final int corner_indicator = 2131231115;

  /**
   * From here to custom_seekbar_thumb, 20 fields hold the consecutive values 2131231118 to
   * 2131231137.
   */
  public static final int course_completed_tick = 2131231118;

  /**
   * The crop__ names carry a double underscore, and a reference must match that spelling exactly.
   */
  public static final int crop__divider = 2131231119;

  public static final int crop__selectable_background = 2131231120;

  public static final int crop__texture = 2131231121;

  public static final int crop__tile = 2131231122;

  /**
   * "cr" sorts before "ct", and "ct" before "cu", so the ct_ fields hold 2131231123 to 2131231133,
   * between the crop__ and custom_ fields.
   */
  public static final int ct_audio = 2131231123;

  public static final int ct_close = 2131231124;

  public static final int ct_ic_arrow_back_white_24dp = 2131231125;

  public static final int ct_ic_fullscreen_expand = 2131231126;

  public static final int ct_image = 2131231127;

  public static final int ct_read_circle = 2131231128;

  public static final int ct_selected_dot = 2131231129;

  public static final int ct_unselected_dot = 2131231130;

  public static final int ct_video_1 = 2131231131;

  public static final int ct_volume_off = 2131231132;

  public static final int ct_volume_on = 2131231133;

  public static final int custom_indicator_bg = 2131231134;

  public static final int custom_info_window_background = 2131231135;

  public static final int custom_progress_drawable = 2131231136;

  public static final int custom_seekbar_thumb = 2131231137;

  /**
   * Seven fields from here to de_direction_marker hold 2131231141 to 2131231147.
   */
  public static final int dag_n_drop_correct_background = 2131231141;

  public static final int dag_n_drop_green_background = 2131231142;

  public static final int dag_n_drop_grey_background = 2131231143;

  public static final int dag_n_drop_red_background = 2131231144;

  public static final int dag_n_drop_white_background = 2131231145;

  public static final int dashed_border = 2131231146;

  /**
   * de_direction_marker (2131231147) comes before deadline_background (2131231149) because '_' is
   * below 'a'.
   */
  public static final int de_direction_marker = 2131231147;

  public static final int deadline_background = 2131231149;

  public static final int delete = 2131231152;

  public static final int delete_black = 2131231153;

  /**
   * The design_ and dialog_ fields hold seven consecutive values, 2131231155 to 2131231161.
   */
  public static final int design_fab_background = 2131231155;

  public static final int design_ic_visibility = 2131231156;

  public static final int design_ic_visibility_off = 2131231157;

  public static final int design_password_eye = 2131231158;

  public static final int design_snackbar_background = 2131231159;

  public static final int dialog_half_rounded_bg = 2131231160;

  public static final int dialog_half_rounded_bg_6dp = 2131231161;

  /**
   * The value 2131231168 is seven above dialog_half_rounded_bg_6dp's 2131231161.
   */
  public static final int done_button = 2131231168;

  public static final int download_white = 2131231174;

  public static final int drop_down_triangle = 2131231178;

  /**
   * edittext_border (2131231182) and edittext_grey_border (2131231183) are adjacent.
   */
  public static final int edittext_border = 2131231182;

  public static final int edittext_grey_border = 2131231183;

  public static final int error_background = 2131231187;

  /**
   * From here to exo_styled_controls_vr, 79 fields hold the 79 consecutive values 2131231189 to
   * 2131231267; the run continues through feed_inactive at 2131231270.
   */
  public static final int exo_controls_fastforward = 2131231189;

  public static final int exo_controls_fullscreen_enter = 2131231190;

  public static final int exo_controls_fullscreen_exit = 2131231191;

  public static final int exo_controls_next = 2131231192;

  public static final int exo_controls_pause = 2131231193;

  public static final int exo_controls_play = 2131231194;

  public static final int exo_controls_previous = 2131231195;

  public static final int exo_controls_repeat_all = 2131231196;

  public static final int exo_controls_repeat_off = 2131231197;

  public static final int exo_controls_repeat_one = 2131231198;

  public static final int exo_controls_rewind = 2131231199;

  public static final int exo_controls_shuffle_off = 2131231200;

  public static final int exo_controls_shuffle_on = 2131231201;

  public static final int exo_controls_vr = 2131231202;

  /**
   * exo_edit_mode_logo (2131231203) sits between the exo_controls_ and exo_ic_ fields because 'c'
   * < 'e' < 'i' after "exo_".
   */
  public static final int exo_edit_mode_logo = 2131231203;

  public static final int exo_ic_audiotrack = 2131231204;

  public static final int exo_ic_check = 2131231205;

  public static final int exo_ic_chevron_left = 2131231206;

  public static final int exo_ic_chevron_right = 2131231207;

  public static final int exo_ic_default_album_image = 2131231208;

  public static final int exo_ic_forward = 2131231209;

  public static final int exo_ic_fullscreen_enter = 2131231210;

  public static final int exo_ic_fullscreen_exit = 2131231211;

  public static final int exo_ic_pause_circle_filled = 2131231212;

  public static final int exo_ic_play_circle_filled = 2131231213;

  public static final int exo_ic_rewind = 2131231214;

  public static final int exo_ic_settings = 2131231215;

  public static final int exo_ic_skip_next = 2131231216;

  public static final int exo_ic_skip_previous = 2131231217;

  public static final int exo_ic_speed = 2131231218;

  public static final int exo_ic_subtitle_off = 2131231219;

  public static final int exo_ic_subtitle_on = 2131231220;

  /**
   * exo_icon_* fields follow every exo_ic_* field because "exo_ic_" sorts before "exo_ico".
   */
  public static final int exo_icon_circular_play = 2131231221;

  public static final int exo_icon_fastforward = 2131231222;

  public static final int exo_icon_fullscreen_enter = 2131231223;

  public static final int exo_icon_fullscreen_exit = 2131231224;

  public static final int exo_icon_next = 2131231225;

  public static final int exo_icon_pause = 2131231226;

  public static final int exo_icon_play = 2131231227;

  public static final int exo_icon_previous = 2131231228;

  public static final int exo_icon_repeat_all = 2131231229;

  public static final int exo_icon_repeat_off = 2131231230;

  public static final int exo_icon_repeat_one = 2131231231;

  public static final int exo_icon_rewind = 2131231232;

  public static final int exo_icon_shuffle_off = 2131231233;

  public static final int exo_icon_shuffle_on = 2131231234;

  public static final int exo_icon_stop = 2131231235;

  public static final int exo_icon_vr = 2131231236;

  /**
   * The exo_notification_ fields hold 2131231237 to 2131231244, eight in a row.
   */
  public static final int exo_notification_fastforward = 2131231237;

  public static final int exo_notification_next = 2131231238;

  public static final int exo_notification_pause = 2131231239;

  public static final int exo_notification_play = 2131231240;

  public static final int exo_notification_previous = 2131231241;

  public static final int exo_notification_rewind = 2131231242;

  public static final int exo_notification_small_icon = 2131231243;

  public static final int exo_notification_stop = 2131231244;

  public static final int exo_rounded_rectangle = 2131231245;

  /**
   * The exo_styled_controls_ fields fill 22 consecutive values, 2131231246 to 2131231267.
   */
  public static final int exo_styled_controls_audiotrack = 2131231246;

  public static final int exo_styled_controls_check = 2131231247;

  public static final int exo_styled_controls_fastforward = 2131231248;

  public static final int exo_styled_controls_fullscreen_enter = 2131231249;

  public static final int exo_styled_controls_fullscreen_exit = 2131231250;

  public static final int exo_styled_controls_next = 2131231251;

  public static final int exo_styled_controls_overflow_hide = 2131231252;

  public static final int exo_styled_controls_overflow_show = 2131231253;

  public static final int exo_styled_controls_pause = 2131231254;

  public static final int exo_styled_controls_play = 2131231255;

  public static final int exo_styled_controls_previous = 2131231256;

  public static final int exo_styled_controls_repeat_all = 2131231257;

  public static final int exo_styled_controls_repeat_off = 2131231258;

  public static final int exo_styled_controls_repeat_one = 2131231259;

  public static final int exo_styled_controls_rewind = 2131231260;

  public static final int exo_styled_controls_settings = 2131231261;

  public static final int exo_styled_controls_shuffle_off = 2131231262;

  public static final int exo_styled_controls_shuffle_on = 2131231263;

  public static final int exo_styled_controls_speed = 2131231264;

  public static final int exo_styled_controls_subtitle_off = 2131231265;

  public static final int exo_styled_controls_subtitle_on = 2131231266;

  public static final int exo_styled_controls_vr = 2131231267;

  /**
   * Values continue unbroken from the exo_ run: 2131231268, then feed_active and feed_inactive at
   * 2131231269 and 2131231270.
   */
  public static final int failed_horizontal = 2131231268;

  public static final int feed_active = 2131231269;

  public static final int feed_inactive = 2131231270;

  /**
   * The values jump from 2131231270 to 2131231283.
   */
  public static final int googleg_disabled_color_18 = 2131231283;

  public static final int googleg_standard_color_18 = 2131231284;

  public static final int grad_bottom_black = 2131231286;

  /**
   * grad_top_bot (2131231287) follows grad_bottom_black (2131231286) because 'b' precedes 't'.
   */
  public static final int grad_top_bot = 2131231287;

  public static final int green_box = 2131231289;

  public static final int green_button = 2131231290;

  /**
   * grey_* follows green_* because 'e' precedes 'y' in the fourth character, and the values
   * 2131231290 and 2131231296 agree.
   */
  public static final int grey_rounded_nob = 2131231296;

  public static final int group_2 = 2131231297;

  /**
   * The ic_ fields start at 2131231364, 67 above group_2. From here to ic_video_cam_primary, 138
   * fields spread over 228 values from 2131231364 to 2131231591, so these values are not
   * consecutive.
   */
  public static final int ic_access_time_black_24dp = 2131231364;

  public static final int ic_add_white_24dp = 2131231365;

  /**
   * ic_arrow_back (2131231367) and ic_arrow_back_white (2131231369) are two apart even though
   * nothing here is declared between them.
   */
  public static final int ic_arrow_back = 2131231367;

  public static final int ic_arrow_back_white = 2131231369;

  public static final int ic_arrow_down = 2131231371;

  public static final int ic_arrow_down_24dp = 2131231372;

  public static final int ic_arrow_drop_down_white_24dp = 2131231373;

  public static final int ic_arrow_right = 2131231374;

  public static final int ic_attachment = 2131231375;

  /**
   * ic_back_arrow_33 (2131231376) precedes ic_back_arrow_white (2131231377) because the digit '3'
   * is below 'w'.
   */
  public static final int ic_back_arrow_33 = 2131231376;

  public static final int ic_back_arrow_white = 2131231377;

  public static final int ic_baseline_school_24 = 2131231387;

  public static final int ic_bi_arrow_left = 2131231390;

  /**
   * The ic_call_ values run 2131231398 to 2131231401 and then resume at 2131231403, skipping one
   * value between the answer and decline groups.
   */
  public static final int ic_call_answer = 2131231398;

  public static final int ic_call_answer_low = 2131231399;

  public static final int ic_call_answer_video = 2131231400;

  public static final int ic_call_answer_video_low = 2131231401;

  public static final int ic_call_decline = 2131231403;

  public static final int ic_call_decline_low = 2131231404;

  /**
   * ic_cam_primary (2131231405) precedes ic_camera_* because "ic_cam_" sorts before "ic_came".
   */
  public static final int ic_cam_primary = 2131231405;

  public static final int ic_camera_alt_black_24dp = 2131231406;

  public static final int ic_camera_black_24dp = 2131231407;

  public static final int ic_camera_red = 2131231411;

  public static final int ic_cancel_error_24dp = 2131231412;

  public static final int ic_check_circle_blue = 2131231415;

  public static final int ic_check_circle_grey = 2131231416;

  public static final int ic_check_primary_dark = 2131231417;

  public static final int ic_check_white_18dp = 2131231418;

  /**
   * ic_clear (2131231419) comes before ic_clear_cc (2131231421) and ic_clear_white_24dp
   * (2131231422): prefix first, then 'c' before 'w'.
   */
  public static final int ic_clear = 2131231419;

  public static final int ic_clear_cc = 2131231421;

  public static final int ic_clear_white_24dp = 2131231422;

  public static final int ic_clock_black_24dp = 2131231423;

  public static final int ic_close = 2131231426;

  /**
   * ic_close_99 (2131231427) precedes ic_close_white (2131231428) because digits sort below
   * letters.
   */
  public static final int ic_close_99 = 2131231427;

  public static final int ic_close_white = 2131231428;

  public static final int ic_course_search = 2131231429;

  public static final int ic_course_search_clear = 2131231430;

  public static final int ic_danger = 2131231432;

  public static final int ic_delete = 2131231433;

  public static final int ic_delete_55 = 2131231434;

  public static final int ic_direction_icon = 2131231435;

  public static final int ic_done_black_24dp = 2131231436;

  public static final int ic_edit_black_24dp = 2131231439;

  public static final int ic_empty_zhihu = 2131231440;

  public static final int ic_eraser_white = 2131231441;

  public static final int ic_fetching_24dp = 2131231443;

  public static final int ic_file = 2131231444;

  public static final int ic_file_download_black_24dp = 2131231445;

  public static final int ic_file_upload_black_24dp = 2131231446;

  public static final int ic_form_gray = 2131231451;

  public static final int ic_form_primary_new = 2131231452;

  public static final int ic_fullscreen_24dp = 2131231453;

  public static final int ic_gif = 2131231454;

  public static final int ic_group_avatar = 2131231456;

  public static final int ic_group_avatar_1 = 2131231457;

  public static final int ic_hard_disk = 2131231459;

  public static final int ic_hotspot_info_lms = 2131231465;

  /**
   * ic_icon_language (2131231466) precedes ic_icons_language_black (2131231467) because '_' is
   * below 's'.
   */
  public static final int ic_icon_language = 2131231466;

  public static final int ic_icons_language_black = 2131231467;

  public static final int ic_image_black_24dp = 2131231469;

  public static final int ic_info_outline_accent_24dp = 2131231470;

  /**
   * ic_information (2131231471) follows ic_info_outline_accent_24dp (2131231470) because "info_"
   * sorts before "infor".
   */
  public static final int ic_information = 2131231471;

  /**
   * The ic_issue_ fields hold ten consecutive values, 2131231472 to 2131231481.
   */
  public static final int ic_issue = 2131231472;

  public static final int ic_issue_close = 2131231473;

  public static final int ic_issue_file_icon_svg = 2131231474;

  public static final int ic_issue_location = 2131231475;

  public static final int ic_issue_pdf_icon_svg = 2131231476;

  public static final int ic_issue_photo_1 = 2131231477;

  public static final int ic_issue_remark_1 = 2131231478;

  public static final int ic_issue_share = 2131231479;

  public static final int ic_issue_start = 2131231480;

  public static final int ic_issue_status = 2131231481;

  public static final int ic_keyboard_arrow_down = 2131231483;

  public static final int ic_keyboard_arrow_right_gray = 2131231484;

  public static final int ic_keyboard_arrow_right_primary = 2131231485;

  public static final int ic_keyboard_black_24dp = 2131231486;

  public static final int ic_keyboard_voice_black_24dp = 2131231487;

  /**
   * The ic_kn_ fields fill 2131231488 to 2131231492.
   */
  public static final int ic_kn_check_box = 2131231488;

  public static final int ic_kn_check_box_outline_blank = 2131231489;

  public static final int ic_kn_form_primary = 2131231490;

  public static final int ic_kn_radio_button_checked = 2131231491;

  public static final int ic_kn_radio_button_unchecked = 2131231492;

  public static final int ic_lighting_mini = 2131231494;

  public static final int ic_lms_course_success = 2131231497;

  public static final int ic_lms_journey_success = 2131231498;

  public static final int ic_lms_lesson_success = 2131231499;

  public static final int ic_lms_survey_start_bg = 2131231500;

  public static final int ic_location_off_black_24dp = 2131231504;

  public static final int ic_location_on_black_24dp = 2131231505;

  public static final int ic_location_red = 2131231506;

  public static final int ic_mic_primary = 2131231512;

  /**
   * ic_microphone (2131231513) follows ic_mic_primary (2131231512) because '_' is below 'r'.
   */
  public static final int ic_microphone = 2131231513;

  public static final int ic_more_90 = 2131231515;

  public static final int ic_more_black = 2131231516;

  public static final int ic_more_white = 2131231517;

  /**
   * Six fields from here to ic_my_location hold 2131231519 to 2131231524 without a break.
   */
  public static final int ic_mtrl_checked_circle = 2131231519;

  public static final int ic_mtrl_chip_checked_black = 2131231520;

  public static final int ic_mtrl_chip_checked_circle = 2131231521;

  public static final int ic_mtrl_chip_close_circle = 2131231522;

  public static final int ic_mute = 2131231523;

  public static final int ic_my_location = 2131231524;

  /**
   * Six fields from here to ic_pause_circle_outline_black_24dp hold the consecutive values
   * 2131231530 to 2131231535.
   */
  public static final int ic_nps_illustration = 2131231530;

  public static final int ic_nugget_attachment = 2131231531;

  public static final int ic_nugget_audio = 2131231532;

  public static final int ic_nugget_image = 2131231533;

  public static final int ic_pause_circle_filled_accent = 2131231534;

  public static final int ic_pause_circle_outline_black_24dp = 2131231535;

  /**
   * Nine fields from here to ic_play_circle_outline_white_48dp hold 2131231537 to 2131231545.
   */
  public static final int ic_pdf_active = 2131231537;

  public static final int ic_pdf_inactive = 2131231538;

  public static final int ic_pencil_white = 2131231539;

  public static final int ic_photo_camera_white_24dp = 2131231540;

  public static final int ic_pinned = 2131231541;

  public static final int ic_placeholder = 2131231542;

  public static final int ic_play_circle_filled_accent = 2131231543;

  public static final int ic_play_circle_outline_black_24dp = 2131231544;

  public static final int ic_play_circle_outline_white_48dp = 2131231545;

  public static final int ic_preview_radio_off = 2131231549;

  public static final int ic_preview_radio_on = 2131231550;

  public static final int ic_redo_white = 2131231555;

  public static final int ic_return_24 = 2131231556;

  public static final int ic_round_tick = 2131231557;

  public static final int ic_search = 2131231559;

  public static final int ic_search_black = 2131231560;

  public static final int ic_send_accent = 2131231563;

  public static final int ic_send_black_24dp = 2131231564;

  public static final int ic_share_55 = 2131231566;

  public static final int ic_share_white = 2131231567;

  public static final int ic_skip_next_black_24dp = 2131231569;

  public static final int ic_skip_previous_black_24dp = 2131231570;

  public static final int ic_stop = 2131231574;

  public static final int ic_stop_black_24px = 2131231575;

  /**
   * ic_survey_nps_ fields and the next field fill 2131231578 to 2131231581; "st" sorts before
   * "su", so ic_stop_* comes earlier.
   */
  public static final int ic_survey_nps_high_image = 2131231578;

  public static final int ic_survey_nps_image = 2131231579;

  public static final int ic_survey_nps_mid_image = 2131231580;

  public static final int ic_swiggy_partner_infowindow = 2131231581;

  public static final int ic_undo_white = 2131231589;

  public static final int ic_user_avatar_1 = 2131231590;

  /**
   * This is the last ic_ field, at 2131231591.
   */
  public static final int ic_video_cam_primary = 2131231591;

  /**
   * icon_download_big (2131231597) comes after every ic_ field because "ic_" sorts before "ico".
   */
  public static final int icon_download_big = 2131231597;

  public static final int image_bottom_gradient = 2131231601;

  public static final int image_button_background = 2131231602;

  /**
   * images_active (2131231604) follows every image_ field because '_' is below 's'; images_
   * through imgshadow fill 2131231604 to 2131231608.
   */
  public static final int images_active = 2131231604;

  public static final int images_inactive = 2131231605;

  public static final int img_seekbar_bg = 2131231606;

  public static final int img_seekbar_progress_blue = 2131231607;

  /**
   * imgshadow (2131231608) follows img_seekbar_progress_blue (2131231607) because '_' is below
   * 's'.
   */
  public static final int imgshadow = 2131231608;

  public static final int issue_divider_dot = 2131231614;

  public static final int iv_bg_selected = 2131231617;

  public static final int iv_like_green = 2131231618;

  public static final int iv_like_white = 2131231619;

  /**
   * From here to lang_border_selected, 56 fields hold the 56 consecutive values 2131231621 to
   * 2131231676.
   */
  public static final int kn_audio_bg_read = 2131231621;

  public static final int kn_audio_bg_unread = 2131231622;

  public static final int kn_audio_icon_read = 2131231623;

  public static final int kn_audio_icon_unread = 2131231624;

  public static final int kn_checkbox_selector = 2131231625;

  public static final int kn_green_play = 2131231626;

  public static final int kn_ic_comment_arrow = 2131231627;

  public static final int kn_ic_comment_empty = 2131231628;

  public static final int kn_ic_green_pause = 2131231629;

  /**
   * The read and unread pairs for each kind sit on adjacent values, bg before icon, for example
   * 2131231630 and 2131231631, then 2131231632 and 2131231633.
   */
  public static final int kn_image_bg_read = 2131231630;

  public static final int kn_image_bg_unread = 2131231631;

  public static final int kn_image_icon_read = 2131231632;

  public static final int kn_image_icon_unread = 2131231633;

  public static final int kn_iv_close_black_bg = 2131231634;

  public static final int kn_iv_comment_white = 2131231635;

  public static final int kn_iv_inst_stories_a = 2131231636;

  public static final int kn_iv_left_arrow_black = 2131231637;

  public static final int kn_iv_stories_instruction_a = 2131231638;

  public static final int kn_iv_stories_instruction_b = 2131231639;

  public static final int kn_iv_stories_instruction_c = 2131231640;

  public static final int kn_iv_stories_instruction_d = 2131231641;

  public static final int kn_iv_volume_white = 2131231642;

  /**
   * kn_iv_volume_white (2131231642) precedes kn_iv_volume_white_mute (2131231643) by the prefix
   * rule.
   */
  public static final int kn_iv_volume_white_mute = 2131231643;

  public static final int kn_ob_error = 2131231644;

  public static final int kn_ob_no_internet_img = 2131231645;

  public static final int kn_ob_transition_ig_n = 2131231646;

  public static final int kn_playlist_bg_read = 2131231647;

  public static final int kn_playlist_bg_unread = 2131231648;

  public static final int kn_playlist_icon_read = 2131231649;

  public static final int kn_playlist_icon_unread = 2131231650;

  public static final int kn_progress_onb = 2131231651;

  public static final int kn_progress_stories = 2131231652;

  public static final int kn_quiz_survey_bg_read = 2131231653;

  public static final int kn_quiz_survey_bg_unread = 2131231654;

  public static final int kn_quiz_survey_icon_read = 2131231655;

  public static final int kn_quiz_survey_icon_unread = 2131231656;

  public static final int kn_radio_button_selector = 2131231657;

  public static final int kn_round_pause = 2131231658;

  public static final int kn_round_play = 2131231659;

  public static final int kn_text_bg_read = 2131231660;

  public static final int kn_text_bg_unread = 2131231661;

  public static final int kn_text_icon_read = 2131231662;

  public static final int kn_text_icon_unread = 2131231663;

  public static final int kn_video_bg_read = 2131231664;

  public static final int kn_video_bg_unread = 2131231665;

  public static final int kn_video_icon_read = 2131231666;

  public static final int kn_video_icon_unread = 2131231667;

  /**
   * know_* follows every kn_* field because "kn_" sorts before "kno"; the know_ fields hold
   * 2131231668 to 2131231674.
   */
  public static final int know_ic_bookmark_active = 2131231668;

  public static final int know_ic_bookmark_new = 2131231669;

  public static final int know_ic_comment_new = 2131231670;

  public static final int know_ic_download_new = 2131231671;

  public static final int know_ic_like_active = 2131231672;

  public static final int know_ic_like_new = 2131231673;

  public static final int know_ic_share_new = 2131231674;

  public static final int lang_border = 2131231675;

  public static final int lang_border_selected = 2131231676;

  /**
   * like_active (2131231685) and like_inactive (2131231688) are three apart.
   */
  public static final int like_active = 2131231685;

  public static final int like_inactive = 2131231688;

  public static final int line_divider = 2131231689;

  public static final int line_gradient = 2131231690;

  public static final int line_indicator = 2131231691;

  /**
   * From here to lms_white_rect_cur, 79 fields hold the consecutive values 2131231694 to
   * 2131231772, and the run carries on through location_off at 2131231777.
   */
  public static final int lms_audio_ic_pause_button = 2131231694;

  public static final int lms_audio_ic_play_button = 2131231695;

  public static final int lms_audio_thumb = 2131231696;

  public static final int lms_carousel_default_dot = 2131231697;

  public static final int lms_carousel_default_dot_grey = 2131231698;

  public static final int lms_carousel_selected_dot = 2131231699;

  public static final int lms_circle_active_journey = 2131231700;

  public static final int lms_circle_hotspot = 2131231701;

  public static final int lms_circle_inactive_journey = 2131231702;

  public static final int lms_course_completion_bg = 2131231703;

  public static final int lms_course_main_type_bg = 2131231704;

  public static final int lms_course_overview_bg = 2131231705;

  public static final int lms_curved_pb_bg = 2131231706;

  public static final int lms_curved_pb_bg_red = 2131231707;

  public static final int lms_dialog_bg = 2131231708;

  public static final int lms_grad_top_bot = 2131231709;

  public static final int lms_horizon_pb_bg = 2131231710;

  /**
   * The lms_ic_ fields fill 14 consecutive values, 2131231711 to 2131231724.
   */
  public static final int lms_ic_attempt_finite = 2131231711;

  public static final int lms_ic_carbon_document = 2131231712;

  public static final int lms_ic_carousel_left = 2131231713;

  public static final int lms_ic_carousel_right = 2131231714;

  public static final int lms_ic_close = 2131231715;

  public static final int lms_ic_congrats_image = 2131231716;

  public static final int lms_ic_icons_hamburger_menu = 2131231717;

  public static final int lms_ic_icons_right_arrow = 2131231718;

  public static final int lms_ic_infinite = 2131231719;

  public static final int lms_ic_lang_black = 2131231720;

  public static final int lms_ic_lock_overlay = 2131231721;

  public static final int lms_ic_survey_start_icon = 2131231722;

  public static final int lms_ic_tick_with_circle = 2131231723;

  public static final int lms_ic_timer = 2131231724;

  public static final int lms_modules_cards_curve = 2131231725;

  public static final int lms_overlay_quiz_cross = 2131231726;

  public static final int lms_overlay_quiz_square_tick = 2131231727;

  public static final int lms_overlay_quiz_tick = 2131231728;

  public static final int lms_pb_bg = 2131231729;

  /**
   * Thirty lms_quiz_ fields, from here to lms_quiz_time_selector, hold 2131231730 to 2131231759.
   */
  public static final int lms_quiz_bg = 2131231730;

  public static final int lms_quiz_dot = 2131231731;

  public static final int lms_quiz_finite_selector = 2131231732;

  public static final int lms_quiz_ic_back_arrow = 2131231733;

  public static final int lms_quiz_ic_no_time_limit = 2131231734;

  public static final int lms_quiz_ic_pass = 2131231735;

  public static final int lms_quiz_ic_radio_btn = 2131231736;

  public static final int lms_quiz_ic_success = 2131231737;

  public static final int lms_quiz_ic_time_limit = 2131231738;

  public static final int lms_quiz_image_bg_selector = 2131231739;

  public static final int lms_quiz_img_cross_icon = 2131231740;

  public static final int lms_quiz_img_overlay_cross_icon = 2131231741;

  public static final int lms_quiz_img_overlay_tick_icon = 2131231742;

  public static final int lms_quiz_img_tick_icon = 2131231743;

  public static final int lms_quiz_lang_selector = 2131231744;

  public static final int lms_quiz_new_submit_bg = 2131231745;

  public static final int lms_quiz_new_submit_disable_bg = 2131231746;

  public static final int lms_quiz_new_submit_light_bg = 2131231747;

  public static final int lms_quiz_new_submit_selector = 2131231748;

  public static final int lms_quiz_option_bg = 2131231749;

  public static final int lms_quiz_option_green_bg = 2131231750;

  /**
   * The double underscore is part of the name, and the field sorts after lms_quiz_option_green_bg
   * because 'e' precedes 'y' at the fourth letter of the last word.
   */
  public static final int lms_quiz_option_grey__bg = 2131231751;

  public static final int lms_quiz_overlay_correct_bg = 2131231752;

  public static final int lms_quiz_overlay_incorrect_bg = 2131231753;

  public static final int lms_quiz_pb_bg = 2131231754;

  public static final int lms_quiz_radio_selector = 2131231755;

  public static final int lms_quiz_submit_bg = 2131231756;

  public static final int lms_quiz_submit_disable_bg = 2131231757;

  public static final int lms_quiz_submit_selector = 2131231758;

  public static final int lms_quiz_time_selector = 2131231759;

  public static final int lms_rec_completed = 2131231760;

  /**
   * The lms_seekbar fields hold 2131231761 to 2131231767, with the bare name first by the prefix
   * rule.
   */
  public static final int lms_seekbar = 2131231761;

  public static final int lms_seekbar_bg = 2131231762;

  public static final int lms_seekbar_fill_gree = 2131231763;

  public static final int lms_seekbar_red_bg = 2131231764;

  public static final int lms_seekbar_video_bg = 2131231765;

  public static final int lms_seekbar_video_red_bg = 2131231766;

  public static final int lms_seekbar_video_selector = 2131231767;

  public static final int lms_start_btn_bg = 2131231768;

  public static final int lms_start_btn_gradient = 2131231769;

  public static final int lms_tab_selector = 2131231770;

  public static final int lms_video_overlay_pb_thumb = 2131231771;

  public static final int lms_white_rect_cur = 2131231772;

  /**
   * loader_placeholder through location_off extend the lms_ run to 2131231777; "loa" sorts before
   * "loc".
   */
  public static final int loader_placeholder = 2131231773;

  public static final int loading = 2131231774;

  public static final int loading_horizontal = 2131231775;

  public static final int loading_image = 2131231776;

  public static final int location_off = 2131231777;

  /**
   * The value 2131231795 is 18 above location_off's 2131231777.
   */
  public static final int map_location_icon = 2131231795;

  /**
   * From here to media_grid_item, 14 fields hold the consecutive values 2131231799 to 2131231812.
   */
  public static final int material_cursor_drawable = 2131231799;

  public static final int material_ic_calendar_black_24dp = 2131231800;

  public static final int material_ic_clear_black_24dp = 2131231801;

  public static final int material_ic_edit_black_24dp = 2131231802;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231803;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231804;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231805;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231806;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231807;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231808;

  /**
   * mdi_* falls after material_* because 'a' precedes 'd', and the values 2131231809 to 2131231811
   * continue the material_ run.
   */
  public static final int mdi_launch_course = 2131231809;

  public static final int mdi_like_active_big = 2131231810;

  public static final int mdi_like_big = 2131231811;

  public static final int media_grid_item = 2131231812;

  /**
   * mic, mic_black, mic_blue and mic_white hold 2131231816 to 2131231819.
   */
  public static final int mic = 2131231816;

  public static final int mic_black = 2131231817;

  public static final int mic_blue = 2131231818;

  public static final int mic_white = 2131231819;

  /**
   * The mtrl_ values are 2131231832 to 2131231836, then 2131231840, 2131231842 and 2131231843, so
   * neighbouring names are not always neighbouring numbers.
   */
  public static final int mtrl_dialog_background = 2131231832;

  public static final int mtrl_dropdown_arrow = 2131231833;

  public static final int mtrl_ic_arrow_drop_down = 2131231834;

  public static final int mtrl_ic_arrow_drop_up = 2131231835;

  public static final int mtrl_ic_cancel = 2131231836;

  public static final int mtrl_ic_error = 2131231840;

  public static final int mtrl_navigation_bar_item_background = 2131231842;

  public static final int mtrl_popupmenu_background = 2131231843;

  /**
   * mtrl_tabs_default_indicator (2131231857) and navigation_empty_icon (2131231858) are adjacent
   * despite the change of prefix.
   */
  public static final int mtrl_tabs_default_indicator = 2131231857;

  public static final int navigation_empty_icon = 2131231858;

  /**
   * Five fields from here to next_icon_ hold 2131231862 to 2131231866.
   */
  public static final int new_submit_small_bg = 2131231862;

  public static final int new_task_active = 2131231863;

  public static final int new_task_inactive = 2131231864;

  public static final int next_icon = 2131231865;

  /**
   * next_icon_ carries a trailing underscore and holds 2131231866, one above next_icon; the two
   * names differ only by that underscore.
   */
  public static final int next_icon_ = 2131231866;

  /**
   * Thirteen fields from here to nps_bg hold 2131231878 to 2131231890.
   */
  public static final int notification_action_background = 2131231878;

  public static final int notification_bg = 2131231879;

  public static final int notification_bg_low = 2131231880;

  public static final int notification_bg_low_normal = 2131231881;

  public static final int notification_bg_low_pressed = 2131231882;

  public static final int notification_bg_normal = 2131231883;

  public static final int notification_bg_normal_pressed = 2131231884;

  public static final int notification_icon_background = 2131231885;

  public static final int notification_template_icon_bg = 2131231886;

  public static final int notification_template_icon_low_bg = 2131231887;

  public static final int notification_tile_bg = 2131231888;

  /**
   * notify_panel_notification_icon_bg (2131231889) follows all notification_ fields because
   * "notifi" sorts before "notify".
   */
  public static final int notify_panel_notification_icon_bg = 2131231889;

  public static final int nps_bg = 2131231890;

  /**
   * The value 2131232111 is 221 above nps_bg's 2131231890, the largest step between neighbouring
   * fields in the class.
   */
  public static final int pause_blue = 2131232111;

  public static final int pause_button = 2131232112;

  public static final int pause_button_big = 2131232113;

  /**
   * Nine fields from here to plus_black hold the consecutive values 2131232120 to 2131232128.
   */
  public static final int pinned_view_gradient = 2131232120;

  public static final int placeholderpattern = 2131232121;

  public static final int plane = 2131232122;

  public static final int play = 2131232123;

  public static final int play_arrow_48 = 2131232124;

  public static final int play_button = 2131232125;

  public static final int play_button_big = 2131232126;

  public static final int play_button_lms = 2131232127;

  public static final int plus_black = 2131232128;

  /**
   * Six fields from here to progress hold 2131232131 to 2131232136.
   */
  public static final int preference_list_divider_material = 2131232131;

  public static final int prev_icon = 2131232132;

  public static final int prev_icon_ = 2131232133;

  /**
   * previous (2131232134) comes after prev_icon_ (2131232133) because '_' is below 'i'.
   */
  public static final int previous = 2131232134;

  public static final int prime_button = 2131232135;

  public static final int progress = 2131232136;

  /**
   * The values 2131232149 to 2131232151 continue through quick_launcher.
   */
  public static final int pull_indicator_bg = 2131232149;

  public static final int qr_overlay = 2131232150;

  public static final int quick_launcher = 2131232151;

  /**
   * From here to red_button, 24 fields hold the consecutive values 2131232153 to 2131232176.
   */
  public static final int rating_max_bg = 2131232153;

  public static final int rating_max_unselect_bg = 2131232154;

  public static final int rating_min_bg = 2131232155;

  public static final int rating_min_unselect_bg = 2131232156;

  public static final int rating_value_bg = 2131232157;

  public static final int rating_value_high_bg = 2131232158;

  public static final int rating_value_low_bg = 2131232159;

  public static final int rating_value_med_bg = 2131232160;

  public static final int rating_value_unselect_bg = 2131232161;

  /**
   * rec_* sorts before rect_* because '_' is below 't', so rec_dot (2131232163) comes just ahead
   * of rect_bg_accent (2131232164).
   */
  public static final int rec_bg_inactive_accent = 2131232162;

  public static final int rec_dot = 2131232163;

  public static final int rect_bg_accent = 2131232164;

  /**
   * rect_bg_d8 (2131232165) precedes rect_bg_de (2131232166) because the digit '8' is below 'e'.
   */
  public static final int rect_bg_d8 = 2131232165;

  public static final int rect_bg_de = 2131232166;

  public static final int rect_bg_inactive_orange = 2131232167;

  public static final int rect_bg_issue_form = 2131232168;

  public static final int rect_bg_orange = 2131232169;

  public static final int rect_bg_placeholder = 2131232170;

  public static final int rect_bg_red = 2131232171;

  public static final int rect_bg_rounded = 2131232172;

  public static final int rect_border_33 = 2131232173;

  public static final int rectangle_border = 2131232174;

  public static final int red_box = 2131232175;

  public static final int red_button = 2131232176;

  public static final int red_error_icon = 2131232178;

  /**
   * redbox_top_border_background (2131232181) follows every red_ field because '_' is below 'b'.
   */
  public static final int redbox_top_border_background = 2131232181;

  public static final int related_placeholder = 2131232184;

  public static final int remark_active = 2131232185;

  public static final int remark_inactive = 2131232186;

  public static final int remark_text_box = 2131232187;

  public static final int restaurant_marker_black = 2131232190;

  public static final int retry_horizontal = 2131232193;

  public static final int ring_black_bg = 2131232201;

  /**
   * From here to rounded_rect_bg_accent, 16 fields hold the consecutive values 2131232204 to
   * 2131232219.
   */
  public static final int ripple_image_bg = 2131232204;

  public static final int rotate_left = 2131232205;

  public static final int rotate_right = 2131232206;

  public static final int round_bg = 2131232207;

  public static final int round_progress_blue = 2131232208;

  /**
   * rounded_* follows round_* because "round_" sorts before "rounde"; the values 2131232208 and
   * 2131232209 meet at that boundary.
   */
  public static final int rounded_black_bg = 2131232209;

  public static final int rounded_corner1 = 2131232210;

  public static final int rounded_corner2 = 2131232211;

  public static final int rounded_corner_background = 2131232212;

  public static final int rounded_dialog_bg = 2131232213;

  public static final int rounded_dialog_bg_1 = 2131232214;

  public static final int rounded_dialog_bg_2 = 2131232215;

  public static final int rounded_greenbutton = 2131232216;

  public static final int rounded_grey_border = 2131232217;

  public static final int rounded_indicator = 2131232218;

  public static final int rounded_rect_bg_accent = 2131232219;

  /**
   * roundedbutton_colorprimary (2131232221) sorts after every rounded_ field because '_' is below
   * 'b'.
   */
  public static final int roundedbutton_colorprimary = 2131232221;

  /**
   * save_* holds 2131232230 and 2131232231; search_* resumes at 2131232235.
   */
  public static final int save_active = 2131232230;

  public static final int save_inactive = 2131232231;

  public static final int search_active = 2131232235;

  public static final int search_inactive = 2131232236;

  /**
   * Eleven fields from here to send hold the consecutive values 2131232238 to 2131232248.
   */
  public static final int seek_handler = 2131232238;

  /**
   * seekbar_* follows seek_handler because "seek_" sorts before "seekb".
   */
  public static final int seekbar_bg = 2131232239;

  public static final int seekbar_fill_blue = 2131232240;

  public static final int seekbar_fill_green = 2131232241;

  public static final int seekbar_fill_primary = 2131232242;

  public static final int seekbar_progress = 2131232243;

  public static final int seekbar_progress_bg = 2131232244;

  public static final int seekbar_progress_blue = 2131232245;

  public static final int seekbar_progress_green = 2131232246;

  public static final int seekbar_progress_primary = 2131232247;

  public static final int send = 2131232248;

  public static final int solid_circle = 2131232259;

  public static final int solid_white = 2131232260;

  /**
   * Five fields from here to stop_white hold 2131232268 to 2131232272; started_button follows
   * start_button because '_' is below 'e'.
   */
  public static final int start_button = 2131232268;

  public static final int started_button = 2131232269;

  public static final int stop_black = 2131232270;

  public static final int stop_icon = 2131232271;

  public static final int stop_white = 2131232272;

  /**
   * Seven fields from here to stroke_rect_accent hold 2131232276 to 2131232282.
   */
  public static final int stories_tab_selector = 2131232276;

  public static final int story_title_ig = 2131232277;

  public static final int stroke_black_circle = 2131232278;

  public static final int stroke_circle = 2131232279;

  public static final int stroke_green_circle = 2131232280;

  public static final int stroke_green_correct_circle = 2131232281;

  public static final int stroke_rect_accent = 2131232282;

  public static final int surge_price_bg = 2131232286;

  public static final int survey_image_background = 2131232287;

  /**
   * This name sorts after survey_image_background because 'r' precedes 'v' at the third letter,
   * and its value 2131232289 is two higher.
   */
  public static final int suvey_image_marked_background = 2131232289;

  public static final int swiggy_notification_white = 2131232293;

  public static final int swiggy_smiles_video = 2131232294;

  public static final int task_deadline_bg = 2131232296;

  public static final int task_view_card = 2131232297;

  /**
   * Four fields from here to text_divide_dot_dark hold 2131232299 to 2131232302, with text before
   * text_black by the prefix rule.
   */
  public static final int test_level_drawable = 2131232299;

  public static final int text = 2131232300;

  public static final int text_black = 2131232301;

  public static final int text_divide_dot_dark = 2131232302;

  public static final int title_message_toast_bg = 2131232306;

  public static final int tooltip_frame_dark = 2131232308;

  public static final int tooltip_frame_light = 2131232309;

  /**
   * trans_buttonbg (2131232313) precedes transparentcircle (2131232317) because '_' is below 'p'.
   */
  public static final int trans_buttonbg = 2131232313;

  public static final int transparentcircle = 2131232317;

  public static final int triangle = 2131232318;

  public static final int triangle_green = 2131232319;

  public static final int unchecked = 2131232321;

  /**
   * Seven fields from here to video_control_gradient hold the consecutive values 2131232327 to
   * 2131232333.
   */
  public static final int vertical_failed = 2131232327;

  public static final int vertical_loading = 2131232328;

  public static final int vertical_retry = 2131232329;

  public static final int video_cam_black = 2131232330;

  public static final int video_cam_green = 2131232331;

  public static final int video_cam_white = 2131232332;

  public static final int video_control_gradient = 2131232333;

  /**
   * white_button holds 2131232339, and the next three white_ fields resume at 2131232341 and run
   * to 2131232343.
   */
  public static final int white_button = 2131232339;

  public static final int white_circle_bg = 2131232341;

  public static final int white_rounded_card = 2131232342;

  public static final int white_rounded_card_new = 2131232343;

  /**
   * This is the largest value in the class. The range from 2131230865 to 2131232347 spans 1483
   * integers, but the class declares 774 fields, so an index or offset cannot map to a field.
   * Every value is positive and none is 0. Adding any two values overflows int: 2131230865 +
   * 2131230865 is 4262461730, above 2147483647.
   */
  public static final int yellow_box = 2131232347;
}
