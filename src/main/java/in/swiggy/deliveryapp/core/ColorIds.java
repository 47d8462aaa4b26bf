/*
 * Maps color names to int color resource ids, one public static final int per name, with no
 * methods and no state beyond the values. Most fields are compile-time constants set where they
 * are declared. Six are blank finals given their values in the static initializer at the end. For
 * those six, a read from another class is a real field access at run time, and that read runs this
 * class's initialization. The ids rise with the field names in case-sensitive character order and
 * all lie from 2131099648 to 2131100776, but neighbours are not always one apart. Written in hex,
 * that range is 0x7F060000 to 0x7F060468, so every field here shares the upper 16 bits 0x7F06 and
 * differs only in the low bits.
 */
package in.swiggy.deliveryapp.core;

/**
 * Color resource ids.
 */
public final class ColorIds {
    /**
     * White holds 2131099649 and white, near the end, holds 2131100737. They are separate fields
     * because Java names are case-sensitive, and colorWhite, knColorWhite and exo_white are
     * separate ids again. A name that differs only in letter case gives a different color id,
     * never an alias, so pick the exact spelling.
     */
    public static final int White = 2131099649;
    /**
     * Ids rise with names in case-sensitive character order, in which every uppercase letter sorts
     * before every lowercase one. White starts with 'W' (0x57) and this name with 'a' (0x61), so
     * White gets 2131099649 and this field gets the next value, 2131099650.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099650;
    public static final int abc_background_cache_hint_selector_material_light = 2131099651;
    public static final int abc_btn_colored_borderless_text_material = 2131099652;
    public static final int abc_btn_colored_text_material = 2131099653;
    public static final int abc_color_highlight_material = 2131099654;
    public static final int abc_decor_view_status_guard = 2131099655;
    public static final int abc_decor_view_status_guard_light = 2131099656;
    public static final int abc_hint_foreground_material_dark = 2131099657;
    public static final int abc_hint_foreground_material_light = 2131099658;
    public static final int abc_primary_text_disable_only_material_dark = 2131099659;
    public static final int abc_primary_text_disable_only_material_light = 2131099660;
    public static final int abc_primary_text_material_dark = 2131099661;
    public static final int abc_primary_text_material_light = 2131099662;
    /**
     * A name that is a prefix of others sorts ahead of them. So abc_search_url_text takes
     * 2131099663, and the _normal, _pressed and _selected names follow at 2131099664 to 2131099666
     * in the order of their suffixes.
     */
    public static final int abc_search_url_text = 2131099663;
    public static final int abc_search_url_text_normal = 2131099664;
    public static final int abc_search_url_text_pressed = 2131099665;
    public static final int abc_search_url_text_selected = 2131099666;
    public static final int abc_secondary_text_material_dark = 2131099667;
    public static final int abc_secondary_text_material_light = 2131099668;
    public static final int abc_tint_btn_checkable = 2131099669;
    public static final int abc_tint_default = 2131099670;
    public static final int abc_tint_edittext = 2131099671;
    public static final int abc_tint_seek_thumb = 2131099672;
    public static final int abc_tint_spinner = 2131099673;
    public static final int abc_tint_switch_track = 2131099674;
    /**
     * The sequence is not contiguous: abc_tint_switch_track holds 2131099674 and this field holds
     * 2131099676. Code must not derive one id from another by adding an offset; refer to each
     * field by name.
     */
    public static final int accent_material_dark = 2131099676;
    public static final int accent_material_light = 2131099677;
    public static final int addcard_color = 2131099680;
    public static final int androidx_core_ripple_material_light = 2131099681;
    public static final int androidx_core_secondary_text_default_material_light = 2131099682;
    public static final int ayp_drop_shadow = 2131099687;
    public static final int ayp_item_selected = 2131099688;
    public static final int ayp_menu_icons = 2131099689;
    public static final int ayp_menu_text = 2131099690;
    public static final int ayp_red = 2131099691;
    public static final int background_floating_material_dark = 2131099693;
    public static final int background_floating_material_light = 2131099694;
    public static final int background_material_dark = 2131099695;
    public static final int background_material_light = 2131099696;
    /**
     * black (2131099698) is a separate id from colorBlack (2131099748), knColorBlack (2131099895),
     * colorTextBlack, textBlack and thick_black. None of them stands in for another, even though
     * all the names contain the same word.
     */
    public static final int black = 2131099698;
    public static final int blue_color_picker = 2131099701;
    public static final int bonus_overlay = 2131099702;
    public static final int border_line = 2131099703;
    public static final int bottomDialogOptionTextColor = 2131099704;
    public static final int bright_foreground_disabled_material_dark = 2131099705;
    public static final int bright_foreground_disabled_material_light = 2131099706;
    public static final int bright_foreground_inverse_material_dark = 2131099707;
    public static final int bright_foreground_inverse_material_light = 2131099708;
    public static final int bright_foreground_material_dark = 2131099709;
    public static final int bright_foreground_material_light = 2131099710;
    public static final int brown_color_picker = 2131099712;
    public static final int browser_actions_bg_grey = 2131099713;
    public static final int browser_actions_divider_color = 2131099714;
    public static final int browser_actions_text_color = 2131099715;
    public static final int browser_actions_title_color = 2131099716;
    public static final int button_material_dark = 2131099718;
    public static final int button_material_light = 2131099719;
    public static final int call_notification_answer_color = 2131099720;
    public static final int call_notification_decline_color = 2131099721;
    public static final int cardDark = 2131099722;
    public static final int cardview_dark_background = 2131099723;
    public static final int cardview_light_background = 2131099724;
    public static final int cardview_shadow_end_color = 2131099725;
    public static final int cardview_shadow_start_color = 2131099726;
    public static final int catalyst_logbox_background = 2131099727;
    public static final int catalyst_redbox_background = 2131099728;
    /**
     * In the colorXX group the suffix sorts as text, and digits sort before uppercase letters.
     * color33 (2131099732) comes before color3A (2131099733) because '3' is below 'A'. Likewise
     * colorB9 (2131099747) comes before colorBlack (2131099748) because '9' is below 'l'.
     */
    public static final int color2D = 2131099731;
    public static final int color33 = 2131099732;
    public static final int color3A = 2131099733;
    public static final int color44 = 2131099734;
    public static final int color4A = 2131099735;
    public static final int color4D = 2131099736;
    public static final int color55 = 2131099737;
    public static final int color66 = 2131099738;
    public static final int color77 = 2131099739;
    public static final int color80 = 2131099740;
    public static final int color90 = 2131099741;
    public static final int color99 = 2131099742;
    public static final int color9E = 2131099743;
    public static final int colorAD = 2131099744;
    /**
     * colorAD holds 2131099744 and colorB2 holds 2131099746, so these two neighbours are two apart
     * and no field in this class holds the value between them.
     */
    public static final int colorB2 = 2131099746;
    public static final int colorB9 = 2131099747;
    public static final int colorBlack = 2131099748;
    public static final int colorC2 = 2131099749;
    public static final int colorD3 = 2131099750;
    public static final int colorD5 = 2131099751;
    public static final int colorD8 = 2131099752;
    public static final int colorE0 = 2131099753;
    public static final int colorE5 = 2131099754;
    public static final int colorE9 = 2131099755;
    public static final int colorF0 = 2131099756;
    public static final int colorF4 = 2131099757;
    /**
     * colorGreen (2131099758) is a prefix of colorGreen_a60 (2131099759), so it sorts first. The
     * next field, colorPrimaryText, then jumps to 2131099762.
     */
    public static final int colorGreen = 2131099758;
    public static final int colorGreen_a60 = 2131099759;
    public static final int colorPrimaryText = 2131099762;
    public static final int colorSecondaryText = 2131099763;
    public static final int colorTextBlack = 2131099764;
    public static final int colorWhite = 2131099765;
    public static final int colorWhite70a = 2131099766;
    public static final int common_google_signin_btn_text_dark = 2131099768;
    public static final int common_google_signin_btn_text_dark_default = 2131099769;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099770;
    public static final int common_google_signin_btn_text_dark_focused = 2131099771;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099772;
    public static final int common_google_signin_btn_text_light = 2131099773;
    public static final int common_google_signin_btn_text_light_default = 2131099774;
    public static final int common_google_signin_btn_text_light_disabled = 2131099775;
    public static final int common_google_signin_btn_text_light_focused = 2131099776;
    public static final int common_google_signin_btn_text_light_pressed = 2131099777;
    public static final int common_google_signin_btn_tint = 2131099778;
    public static final int crop__button_text = 2131099781;
    public static final int dark = 2131099782;
    public static final int default_circle_indicator_fill_color = 2131099783;
    public static final int default_circle_indicator_page_color = 2131099784;
    public static final int default_circle_indicator_stroke_color = 2131099785;
    public static final int design_bottom_navigation_shadow_color = 2131099786;
    public static final int design_box_stroke_color = 2131099787;
    public static final int design_dark_default_color_background = 2131099788;
    public static final int design_dark_default_color_error = 2131099789;
    public static final int design_dark_default_color_on_background = 2131099790;
    public static final int design_dark_default_color_on_error = 2131099791;
    public static final int design_dark_default_color_on_primary = 2131099792;
    public static final int design_dark_default_color_on_secondary = 2131099793;
    public static final int design_dark_default_color_on_surface = 2131099794;
    public static final int design_dark_default_color_primary = 2131099795;
    public static final int design_dark_default_color_primary_dark = 2131099796;
    public static final int design_dark_default_color_primary_variant = 2131099797;
    public static final int design_dark_default_color_secondary = 2131099798;
    public static final int design_dark_default_color_secondary_variant = 2131099799;
    public static final int design_dark_default_color_surface = 2131099800;
    /**
     * The design_default_color_ names come after the design_dark_default_color_ names because the
     * 'a' of "dark" sorts before the 'e' of "default". The two runs have the same thirteen
     * suffixes in the same order, so matching entries are 13 apart. For example, the dark
     * background is 2131099788 and this one is 2131099801, and the dark surface is 2131099800
     * against 2131099813 further down.
     */
    public static final int design_default_color_background = 2131099801;
    public static final int design_default_color_error = 2131099802;
    public static final int design_default_color_on_background = 2131099803;
    public static final int design_default_color_on_error = 2131099804;
    public static final int design_default_color_on_primary = 2131099805;
    public static final int design_default_color_on_secondary = 2131099806;
    public static final int design_default_color_on_surface = 2131099807;
    public static final int design_default_color_primary = 2131099808;
    public static final int design_default_color_primary_dark = 2131099809;
    public static final int design_default_color_primary_variant = 2131099810;
    public static final int design_default_color_secondary = 2131099811;
    public static final int design_default_color_secondary_variant = 2131099812;
    public static final int design_default_color_surface = 2131099813;
    public static final int design_error = 2131099814;
    public static final int design_fab_shadow_end_color = 2131099815;
    public static final int design_fab_shadow_mid_color = 2131099816;
    public static final int design_fab_shadow_start_color = 2131099817;
    public static final int design_fab_stroke_end_inner_color = 2131099818;
    public static final int design_fab_stroke_end_outer_color = 2131099819;
    public static final int design_fab_stroke_top_inner_color = 2131099820;
    public static final int design_fab_stroke_top_outer_color = 2131099821;
    public static final int design_icon_tint = 2131099822;
    public static final int design_snackbar_background_color = 2131099823;
    public static final int dim_foreground_disabled_material_dark = 2131099825;
    public static final int dim_foreground_disabled_material_light = 2131099826;
    public static final int dim_foreground_material_dark = 2131099827;
    public static final int dim_foreground_material_light = 2131099828;
    public static final int error_color_material_dark = 2131099835;
    public static final int error_color_material_light = 2131099836;
    public static final int et_hint_text_color = 2131099838;
    public static final int exo_black_opacity_60 = 2131099839;
    public static final int exo_black_opacity_70 = 2131099840;
    public static final int exo_bottom_bar_background = 2131099841;
    public static final int exo_edit_mode_background_color = 2131099842;
    public static final int exo_error_message_background_color = 2131099843;
    public static final int exo_styled_error_message_background = 2131099844;
    public static final int exo_white = 2131099845;
    public static final int exo_white_opacity_70 = 2131099846;
    public static final int feeds_progress_bar = 2131099849;
    public static final int foreground_material_dark = 2131099853;
    public static final int foreground_material_light = 2131099854;
    /**
     * This is a blank final with no initializer here; the static block assigns it 2131099856. That
     * value sits between foreground_material_light (2131099854) and green_color_picker
     * (2131099860), so the name order still holds. Because it is not a constant variable, it
     * cannot serve as a switch case label or an annotation element value, while the fields with
     * initializers can.
     */
    public static final int geofence_background_color;
    /**
     * This blank final gets 2131099857 in the static block, one above the field before it. The
     * order of the two names matches the order of the two values.
     */
    public static final int geofence_boundary_border;
    public static final int green_color_picker = 2131099860;
    /**
     * heat_map_ and heatmap_ are different prefixes. Searching for one spelling will not find the
     * fields that use the other.
     */
    public static final int heat_map_background = 2131099864;
    public static final int heat_map_cell_info = 2131099865;
    public static final int heat_map_v2_blue = 2131099867;
    public static final int heat_map_v2_cluster = 2131099868;
    public static final int heat_map_v2_cluster_border = 2131099869;
    public static final int heat_map_v2_cluster_border_deactivated = 2131099870;
    public static final int heat_map_v2_cluster_deactivated = 2131099871;
    public static final int heat_map_v2_subtitle = 2131099872;
    /**
     * heatmap_progress_default (2131099873) comes after every heat_map_ field, up to
     * heat_map_v2_subtitle at 2131099872. This is because '_' (0x5F) sorts before 'm' (0x6D) at
     * the fifth character.
     */
    public static final int heatmap_progress_default = 2131099873;
    public static final int heatmap_route_color = 2131099874;
    public static final int highlighted_text_material_dark = 2131099875;
    public static final int highlighted_text_material_light = 2131099876;
    public static final int indigator_dot = 2131099890;
    /**
     * Here begin the kn names whose next letter is uppercase; they run to knTertiaryTextColor at
     * 2131099956. Only after them come the kn_ names, from 2131099957, and then the kn names whose
     * next letter is lowercase, because '_' sorts between the uppercase and the lowercase letters.
     */
    public static final int knBubbleColor = 2131099891;
    /**
     * knColor33 (2131099892) and kncolor33 (2131099966) differ only in the case of one letter yet
     * hold different ids, 74 apart. The same case trap applies to knColorPrimary against
     * kncolorPrimary.
     */
    public static final int knColor33 = 2131099892;
    public static final int knColor9B = 2131099893;
    public static final int knColorAccent = 2131099894;
    public static final int knColorBlack = 2131099895;
    public static final int knColorBlue = 2131099896;
    public static final int knColorFF = 2131099897;
    public static final int knColorGreen = 2131099898;
    public static final int knColorGrey = 2131099899;
    public static final int knColorOtherText = 2131099900;
    public static final int knColorPrimary = 2131099901;
    public static final int knColorPrimaryBorder = 2131099902;
    public static final int knColorPrimaryDark = 2131099903;
    public static final int knColorPrimaryGrey = 2131099904;
    public static final int knColorPrimaryText = 2131099905;
    public static final int knColorPurple = 2131099906;
    public static final int knColorSecondaryBorder = 2131099907;
    public static final int knColorSecondaryText = 2131099908;
    public static final int knColorSeekBar = 2131099909;
    public static final int knColorShadow = 2131099910;
    public static final int knColorSnackBar = 2131099911;
    public static final int knColorTabText = 2131099912;
    public static final int knColorTag = 2131099913;
    public static final int knColorTransGrey = 2131099914;
    public static final int knColorWhite = 2131099915;
    public static final int knColorYellow = 2131099916;
    public static final int knCourseCardBgColor = 2131099917;
    public static final int knCourseCompletedStatusTextColor = 2131099918;
    public static final int knCourseDescriptionColor = 2131099919;
    public static final int knCourseDetailDividerColor = 2131099920;
    public static final int knCourseDetailNuggetListBgColor = 2131099921;
    public static final int knCourseDetailNuggetListItemBgColor = 2131099922;
    public static final int knCourseDetailNuggetTitleColor = 2131099923;
    public static final int knCourseListBgColor = 2131099924;
    public static final int knCourseLoadingBg = 2131099925;
    public static final int knCourseSearchBarBgColor = 2131099926;
    public static final int knCourseSearchEditTextTextColor = 2131099927;
    public static final int knCourseSearchEditTextTextHintColor = 2131099928;
    public static final int knCourseStartTextStatusColor = 2131099929;
    public static final int knCourseStatusProgressBarColor = 2131099930;
    public static final int knCourseStatusTextColor = 2131099931;
    public static final int knCourseTabIndicatorColor = 2131099932;
    public static final int knCourseTabNormalTextColor = 2131099933;
    public static final int knCourseTabSelectedTextColor = 2131099934;
    public static final int knCourseTitleColor = 2131099935;
    public static final int knCropButtonBar = 2131099936;
    public static final int knCropButtonText = 2131099937;
    public static final int knCropSelectorFocused = 2131099938;
    public static final int knCropSelectorPressed = 2131099939;
    public static final int knEmptyFeedBgColor = 2131099940;
    public static final int knEmptyFeedTextColor = 2131099941;
    public static final int knFeedAuthorNameColor = 2131099942;
    public static final int knFeedItemAudioLeftStrip = 2131099943;
    public static final int knFeedItemBgColor = 2131099944;
    public static final int knFeedItemBottomShade = 2131099945;
    public static final int knFeedItemPlaylistLeftStrip = 2131099946;
    public static final int knFeedItemQuizSurveyLeftStrip = 2131099947;
    public static final int knFeedItemTextImageLeftStrip = 2131099948;
    public static final int knFeedItemVideoLeftStrip = 2131099949;
    public static final int knFeedListBgColor = 2131099950;
    public static final int knFeedTimestampColor = 2131099951;
    public static final int knFeedTitleColor = 2131099952;
    public static final int knNewTaskColor = 2131099953;
    public static final int knStatusBarColor = 2131099954;
    public static final int knTagBgColor = 2131099955;
    public static final int knTertiaryTextColor = 2131099956;
    public static final int kn_et_hint_text_color = 2131099957;
    public static final int kn_green_color_picker = 2131099958;
    /**
     * The low, med and min suffixes get 2131099959, 2131099960 and 2131099961 purely in
     * alphabetical order. The id order says nothing about how the three colors relate to each
     * other.
     */
    public static final int kn_new_rating_low_color = 2131099959;
    public static final int kn_new_rating_med_color = 2131099960;
    public static final int kn_new_rating_min_color = 2131099961;
    public static final int kn_new_task_color = 2131099962;
    public static final int knaccentColorLight = 2131099963;
    public static final int knchat_dot_color = 2131099964;
    public static final int kncolor2D = 2131099965;
    public static final int kncolor33 = 2131099966;
    public static final int kncolor4A = 2131099967;
    public static final int kncolor4D = 2131099968;
    public static final int kncolor77 = 2131099969;
    public static final int kncolor80 = 2131099970;
    public static final int kncolor99 = 2131099971;
    public static final int kncolorAD = 2131099972;
    public static final int kncolorB9 = 2131099973;
    public static final int kncolorC2 = 2131099974;
    public static final int kncolorE9 = 2131099975;
    /**
     * kncolorPrimary (2131099976) comes before kncolorb9 (2131099977) because uppercase 'P' sorts
     * below lowercase 'b'.
     */
    public static final int kncolorPrimary = 2131099976;
    /**
     * kncolorb9 (2131099977) and kncolorB9 (2131099973) are separate fields with separate ids,
     * even though the two names differ only in letter case.
     */
    public static final int kncolorb9 = 2131099977;
    public static final int knissue_close_color = 2131099978;
    public static final int knissue_divider_dot_color = 2131099979;
    public static final int knissue_progress_action_text_color = 2131099980;
    public static final int knissue_remark_color = 2131099981;
    public static final int knissue_start_color = 2131099982;
    /**
     * The four knseverity_ fields are in alphabetical order (critical, high, low, medium at
     * 2131099983 to 2131099986), not in order of severity. Comparing these ids does not rank the
     * severities.
     */
    public static final int knseverity_critical = 2131099983;
    public static final int knseverity_high = 2131099984;
    public static final int knseverity_low = 2131099985;
    public static final int knseverity_medium = 2131099986;
    public static final int kntabNormalTextColor = 2131099987;
    public static final int lms_begin_course_color = 2131099991;
    public static final int lms_btn_cancel = 2131099992;
    public static final int lms_btn_next = 2131099993;
    public static final int lms_btn_prev = 2131099994;
    public static final int lms_dialog_text = 2131099995;
    public static final int lms_dialog_text_a30 = 2131099996;
    public static final int lms_lang_color_selector = 2131099997;
    public static final int lms_progress_color = 2131099998;
    public static final int lms_quiz_option = 2131099999;
    public static final int lms_quiz_red = 2131100000;
    public static final int lms_quiz_red_option = 2131100001;
    /**
     * There is a large jump here. lms_quiz_red_option holds 2131100001 and this field holds
     * 2131100414, so 412 values between them belong to no field in this class.
     */
    public static final int material_blue_grey_800 = 2131100414;
    public static final int material_blue_grey_900 = 2131100415;
    public static final int material_blue_grey_950 = 2131100416;
    public static final int material_cursor_color = 2131100417;
    public static final int material_deep_teal_200 = 2131100418;
    public static final int material_deep_teal_500 = 2131100419;
    /**
     * The number suffixes sort as text, not as numbers. material_grey_100 is 2131100486, 300 is
     * 2131100487, 50 is 2131100488 and 600 is 2131100489, so grey_50 lands between grey_300 and
     * grey_600.
     */
    public static final int material_grey_100 = 2131100486;
    public static final int material_grey_300 = 2131100487;
    public static final int material_grey_50 = 2131100488;
    public static final int material_grey_600 = 2131100489;
    public static final int material_grey_800 = 2131100490;
    public static final int material_grey_850 = 2131100491;
    public static final int material_grey_900 = 2131100492;
    public static final int material_on_background_disabled = 2131100497;
    public static final int material_on_background_emphasis_high_type = 2131100498;
    public static final int material_on_background_emphasis_medium = 2131100499;
    public static final int material_on_primary_disabled = 2131100500;
    public static final int material_on_primary_emphasis_high_type = 2131100501;
    public static final int material_on_primary_emphasis_medium = 2131100502;
    public static final int material_on_surface_disabled = 2131100503;
    public static final int material_on_surface_emphasis_high_type = 2131100504;
    public static final int material_on_surface_emphasis_medium = 2131100505;
    public static final int material_on_surface_stroke = 2131100506;
    /**
     * The ids jump again, from material_on_surface_stroke at 2131100506 to 2131100559 here, a gap
     * of 53. Neighbouring fields are not one apart in this stretch.
     */
    public static final int material_slider_active_tick_marks_color = 2131100559;
    public static final int material_slider_active_track_color = 2131100560;
    public static final int material_slider_halo_color = 2131100561;
    public static final int material_slider_inactive_tick_marks_color = 2131100562;
    public static final int material_slider_inactive_track_color = 2131100563;
    public static final int material_slider_thumb_color = 2131100564;
    public static final int material_timepicker_button_background = 2131100565;
    public static final int material_timepicker_button_stroke = 2131100566;
    public static final int material_timepicker_clock_text_color = 2131100567;
    public static final int material_timepicker_clockface = 2131100568;
    public static final int material_timepicker_modebutton_tint = 2131100569;
    public static final int mtrl_btn_bg_color_selector = 2131100571;
    public static final int mtrl_btn_ripple_color = 2131100572;
    public static final int mtrl_btn_stroke_color_selector = 2131100573;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131100574;
    public static final int mtrl_btn_text_btn_ripple_color = 2131100575;
    public static final int mtrl_btn_text_color_disabled = 2131100576;
    public static final int mtrl_btn_text_color_selector = 2131100577;
    public static final int mtrl_btn_transparent_bg_color = 2131100578;
    public static final int mtrl_calendar_item_stroke_color = 2131100579;
    public static final int mtrl_calendar_selected_range = 2131100580;
    public static final int mtrl_card_view_foreground = 2131100581;
    public static final int mtrl_card_view_ripple = 2131100582;
    public static final int mtrl_chip_background_color = 2131100583;
    public static final int mtrl_chip_close_icon_tint = 2131100584;
    public static final int mtrl_chip_surface_color = 2131100585;
    public static final int mtrl_chip_text_color = 2131100586;
    public static final int mtrl_choice_chip_background_color = 2131100587;
    public static final int mtrl_choice_chip_ripple_color = 2131100588;
    public static final int mtrl_choice_chip_text_color = 2131100589;
    public static final int mtrl_error = 2131100590;
    public static final int mtrl_fab_bg_color_selector = 2131100591;
    public static final int mtrl_fab_icon_text_color_selector = 2131100592;
    public static final int mtrl_fab_ripple_color = 2131100593;
    public static final int mtrl_filled_background_color = 2131100594;
    public static final int mtrl_filled_icon_tint = 2131100595;
    public static final int mtrl_filled_stroke_color = 2131100596;
    public static final int mtrl_indicator_text_color = 2131100597;
    public static final int mtrl_navigation_bar_colored_item_tint = 2131100598;
    public static final int mtrl_navigation_bar_colored_ripple_color = 2131100599;
    public static final int mtrl_navigation_bar_item_tint = 2131100600;
    public static final int mtrl_navigation_bar_ripple_color = 2131100601;
    public static final int mtrl_navigation_item_background_color = 2131100602;
    public static final int mtrl_navigation_item_icon_tint = 2131100603;
    public static final int mtrl_navigation_item_text_color = 2131100604;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100605;
    public static final int mtrl_on_surface_ripple_color = 2131100606;
    public static final int mtrl_outlined_icon_tint = 2131100607;
    public static final int mtrl_outlined_stroke_color = 2131100608;
    public static final int mtrl_popupmenu_overlay_color = 2131100609;
    public static final int mtrl_scrim_color = 2131100610;
    /**
     * mtrl_scrim_color holds 2131100610 and this field holds 2131100615. Values keep rising with
     * the names but skip four numbers.
     */
    public static final int mtrl_tabs_colored_ripple_color = 2131100615;
    public static final int mtrl_tabs_icon_color_selector = 2131100616;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131100617;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131100618;
    public static final int mtrl_tabs_ripple_color = 2131100619;
    public static final int mtrl_text_btn_text_color_selector = 2131100620;
    public static final int mtrl_textinput_default_box_stroke_color = 2131100621;
    public static final int mtrl_textinput_disabled_color = 2131100622;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131100623;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131100624;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131100625;
    public static final int new_gray = 2131100628;
    public static final int notification_action_color_filter = 2131100629;
    public static final int notification_icon_bg_color = 2131100630;
    public static final int notification_material_background_media_default_color = 2131100631;
    public static final int nugget_audio_color = 2131100632;
    public static final int nugget_document_color = 2131100633;
    public static final int nugget_image_color = 2131100634;
    public static final int nugget_survey_color = 2131100635;
    public static final int nugget_video_color = 2131100636;
    public static final int nugget_video_color_light = 2131100637;
    /**
     * or_orange_a15 (2131100640) comes before orange_color_picker (2131100643) because '_' sorts
     * below 'a' at the third character.
     */
    public static final int or_orange_a15 = 2131100640;
    public static final int orange_color_picker = 2131100643;
    /**
     * This blank final is assigned 2131100646 in the static block, between orange_color_picker
     * (2131100643) and popular_restaurant (2131100647). It therefore keeps the name order, but it
     * is read at run time rather than copied into callers as a constant.
     */
    public static final int polyline_color;
    public static final int popular_restaurant = 2131100647;
    public static final int popular_restaurant_progress_bar = 2131100648;
    public static final int popular_restaurant_route_color = 2131100649;
    public static final int preference_fallback_accent_color = 2131100650;
    public static final int preview_bottom_size = 2131100651;
    public static final int preview_bottom_toolbar_bg = 2131100652;
    /**
     * primaryTextColor (2131100653) and primaryTextColorLight (2131100654) come before primary_a15
     * (2131100655). Uppercase 'T' sorts below '_', and a name that is a prefix of another sorts
     * first.
     */
    public static final int primaryTextColor = 2131100653;
    public static final int primaryTextColorLight = 2131100654;
    public static final int primary_a15 = 2131100655;
    public static final int primary_a50 = 2131100656;
    public static final int primary_dark_material_dark = 2131100659;
    public static final int primary_dark_material_light = 2131100660;
    public static final int primary_material_dark = 2131100661;
    public static final int primary_material_light = 2131100662;
    public static final int primary_text_default_material_dark = 2131100663;
    public static final int primary_text_default_material_light = 2131100664;
    public static final int primary_text_disabled_material_dark = 2131100665;
    public static final int primary_text_disabled_material_light = 2131100666;
    /**
     * This and the next field are blank finals set to 2131100670 and 2131100671 in the static
     * block. They fall between primary_text_disabled_material_light (2131100666) and purple_bonus
     * (2131100675).
     */
    public static final int projection_color;
    public static final int projection_shadow_color;
    public static final int purple_bonus = 2131100675;
    public static final int purple_bonus_60 = 2131100676;
    public static final int reach_by_time_subheading = 2131100677;
    public static final int reach_by_time_text = 2131100678;
    public static final int reach_by_time_window = 2131100679;
    /**
     * red (2131100680) is a prefix of red_color_picker, red_demand_area and
     * red_orange_color_picker, so it sorts first. Those three then follow at 2131100681 to
     * 2131100683.
     */
    public static final int red = 2131100680;
    public static final int red_color_picker = 2131100681;
    public static final int red_demand_area = 2131100682;
    public static final int red_orange_color_picker = 2131100683;
    public static final int ripple_material_dark = 2131100687;
    public static final int ripple_material_light = 2131100688;
    public static final int secondaryTextColor = 2131100689;
    public static final int secondary_text_default_material_dark = 2131100690;
    public static final int secondary_text_default_material_light = 2131100691;
    public static final int secondary_text_disabled_material_dark = 2131100692;
    public static final int secondary_text_disabled_material_light = 2131100693;
    public static final int seventy_percent_black = 2131100696;
    public static final int sky_blue_color_picker = 2131100699;
    public static final int smart_pn_title_end = 2131100702;
    public static final int smart_pn_title_start = 2131100703;
    /**
     * This blank final is assigned 2131100706 in the static block, between smart_pn_title_start
     * (2131100703) and switch_thumb_disabled_material_dark (2131100707). Like the other five blank
     * finals, it cannot appear in a switch case label.
     */
    public static final int swiggy_orange;
    public static final int switch_thumb_disabled_material_dark = 2131100707;
    public static final int switch_thumb_disabled_material_light = 2131100708;
    public static final int switch_thumb_material_dark = 2131100709;
    public static final int switch_thumb_material_light = 2131100710;
    public static final int switch_thumb_normal_material_dark = 2131100711;
    public static final int switch_thumb_normal_material_light = 2131100712;
    /**
     * These three ids, 2131100713 to 2131100715, follow the letters 'c', 'i' and 'n' of their
     * second word. Their order comes from spelling alone.
     */
    public static final int task_completed_color = 2131100713;
    public static final int task_in_progress = 2131100714;
    public static final int task_not_started_color = 2131100715;
    public static final int tertiaryTextColor = 2131100717;
    public static final int textBlack = 2131100719;
    public static final int text_hint_color = 2131100720;
    public static final int thick_black = 2131100722;
    public static final int tooltip_background_dark = 2131100726;
    public static final int tooltip_background_light = 2131100727;
    public static final int transparent = 2131100732;
    public static final int violet_color_picker = 2131100735;
    /**
     * white (2131100737) sits here in the lowercase 'w' range, far from White at 2131099649.
     * white80 follows at 2131100739, not 2131100738.
     */
    public static final int white = 2131100737;
    public static final int white80 = 2131100739;
    public static final int yellow_color_picker = 2131100747;
    public static final int yellow_green_color_picker = 2131100748;
    /**
     * The remaining constant fields hold the top of the range. The field declared just before
     * KnColorRed holds 2131100776, the largest id in the class and 1128 (0x468) above KnColorRed.
     */
    public static final int zhihu_album_dropdown_count_text = 2131100753;
    public static final int zhihu_album_dropdown_thumbnail_placeholder = 2131100754;
    public static final int zhihu_album_dropdown_title_text = 2131100755;
    public static final int zhihu_album_empty_view = 2131100756;
    public static final int zhihu_album_popup_bg = 2131100757;
    public static final int zhihu_bottom_toolbar_apply = 2131100758;
    public static final int zhihu_bottom_toolbar_apply_text = 2131100759;
    public static final int zhihu_bottom_toolbar_apply_text_disable = 2131100760;
    public static final int zhihu_bottom_toolbar_bg = 2131100761;
    public static final int zhihu_bottom_toolbar_preview = 2131100762;
    public static final int zhihu_bottom_toolbar_preview_text = 2131100763;
    public static final int zhihu_bottom_toolbar_preview_text_disable = 2131100764;
    public static final int zhihu_capture = 2131100765;
    public static final int zhihu_check_original_radio_disable = 2131100766;
    /**
     * Mixed case inside a name sorts the same way. The checkCircle_backgroundColor and
     * checkCircle_borderColor names split at 'a' against 'o' (2131100767, 2131100768). Both come
     * before the item_placeholder name (2131100769) because 'c' is below 'p'.
     */
    public static final int zhihu_item_checkCircle_backgroundColor = 2131100767;
    public static final int zhihu_item_checkCircle_borderColor = 2131100768;
    public static final int zhihu_item_placeholder = 2131100769;
    public static final int zhihu_page_bg = 2131100770;
    public static final int zhihu_preview_bottom_toolbar_apply = 2131100771;
    public static final int zhihu_preview_bottom_toolbar_apply_text = 2131100772;
    public static final int zhihu_preview_bottom_toolbar_apply_text_disable = 2131100773;
    public static final int zhihu_preview_bottom_toolbar_back_text = 2131100774;
    public static final int zhihu_primary = 2131100775;
    public static final int zhihu_primary_dark = 2131100776;
    /**
     * This field is declared last but holds the smallest id, 2131099648 (0x7F060000), one below
     * White. In case-sensitive name order 'K' sorts before 'W', so by name it comes first. Where a
     * field sits in the source does not decide its id.
     */
    public static final int KnColorRed = 2131099648;

    // Assigned here so these ids are not inlined at compile time.
    static {
        // A blank static final must be assigned exactly once by the end of static initialization,
        // or the class does not compile. Removing one of these lines, or assigning a field twice,
        // is a compile error. The assignments run once, when the class is first initialized, which
        // happens on the first read of any of these six fields.
        geofence_background_color = 2131099856;
        geofence_boundary_border = 2131099857;
        // Callers read this value at run time instead of holding a copied constant. A new value
        // here reaches them without recompiling them, whereas a changed value in a field with an
        // initializer does not until they are rebuilt.
        polyline_color = 2131100646;
        projection_color = 2131100670;
        projection_shadow_color = 2131100671;
        // This is the last of the six assignments; the values 2131100646, 2131100670, 2131100671
        // and 2131100706 each fill the slot that their field's name takes in the rising order of
        // ids.
        swiggy_orange = 2131100706;
    }
}
