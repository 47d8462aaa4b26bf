/*
 * Maps 420 names to fixed int identifiers held in public static final fields, with no methods and
 * no mutable state. Most fields are constant variables set on their own declaration, so javac
 * copies their numbers into every class that reads them. The other 56 are blank finals filled in
 * by the static block, so reading one of those goes through the field and first triggers
 * initialization of this class. Read in declaration order, the numbers rise from 2131099648 for
 * KnColorRed to 2131100776 for zhihu_primary_dark, and both kinds of field follow that one
 * ordering.
 */
package com.renrirel.knownuggetssdk;

/**
 * Being final, the class cannot be subclassed, so the fields listed here are the whole table. The
 * public no-argument constructor lets code create instances, but an instance carries nothing of
 * its own, because every member is static.
 */
public final class ColorResources {
    /**
     * KnColorRed is a blank final whose value, 2131099648, is set in the static block rather than
     * here. That makes it not a constant expression, so it cannot serve as a switch case label or
     * an annotation element, unlike the fields that have an initializer. The capital K makes it a
     * different field from every knColor name and from red.
     */
    public static final int KnColorRed;
    /**
     * A field with an initializer, like this one, is a compile-time constant. A reader compiled
     * against 2131099650 stores that number in its own class file. Changing the value here
     * therefore does not reach readers that were already compiled until they are rebuilt.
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
     * The rise in numbers follows the order of declaration: accent_material_dark is 2131099676,
     * just above abc_tint_switch_track at 2131099674. A difference of 2 shows that neighbouring
     * fields do not always differ by one.
     */
    public static final int accent_material_dark = 2131099676;
    public static final int accent_material_light = 2131099677;
    public static final int androidx_core_ripple_material_light = 2131099681;
    public static final int androidx_core_secondary_text_default_material_light = 2131099682;
    /**
     * The four ayp_ names plus ayp_red run from 2131099687 to 2131099691 with no gap, so ayp_red
     * sits one above ayp_menu_text.
     */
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
     * blue_color_picker gets 2131099701 in the static block. That places it between
     * background_material_light (2131099696) and border_line (2131099703), so the ascending order
     * also holds for fields whose value is set later.
     */
    public static final int blue_color_picker;
    public static final int border_line = 2131099703;
    public static final int bottomDialogOptionTextColor = 2131099704;
    public static final int bright_foreground_disabled_material_dark = 2131099705;
    public static final int bright_foreground_disabled_material_light = 2131099706;
    public static final int bright_foreground_inverse_material_dark = 2131099707;
    public static final int bright_foreground_inverse_material_light = 2131099708;
    public static final int bright_foreground_material_dark = 2131099709;
    public static final int bright_foreground_material_light = 2131099710;
    /**
     * brown_color_picker is set in the static block to 2131099712, above
     * bright_foreground_material_light at 2131099710 and below button_material_dark at 2131099718.
     */
    public static final int brown_color_picker;
    public static final int button_material_dark = 2131099718;
    public static final int button_material_light = 2131099719;
    /**
     * cardview_shadow_end_color (2131099725) is one below cardview_shadow_start_color
     * (2131099726). The numbers follow the order in which the names are declared, not what start
     * and end mean, so arithmetic on them says nothing about the colors.
     */
    public static final int cardview_dark_background = 2131099723;
    public static final int cardview_light_background = 2131099724;
    public static final int cardview_shadow_end_color = 2131099725;
    public static final int cardview_shadow_start_color = 2131099726;
    /**
     * The colorXX run goes from color2D at 2131099731 to colorF4 at 2131099757. color3A, set to
     * 2131099733 in the static block, fills the slot between color33 (2131099732) and color44
     * (2131099734).
     */
    public static final int color2D = 2131099731;
    public static final int color33 = 2131099732;
    public static final int color3A;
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
     * colorB2 is 2131099746, two above colorAD at 2131099744, while colorB9 at 2131099747 is only
     * one above colorB2. Steps between neighbours vary.
     */
    public static final int colorB2 = 2131099746;
    public static final int colorB9 = 2131099747;
    /**
     * colorBlack is a blank final set to 2131099748, between colorB9 (2131099747) and colorC2
     * (2131099749). A read of it initializes this class, while a read of colorC2 does not.
     */
    public static final int colorBlack;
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
     * colorGreen and colorGreen_a60 are blank finals set to 2131099758 and 2131099759. As with
     * every blank final here, leaving out its assignment in the static block, or assigning it
     * twice, is a compile error, because Java requires a static final field to be definitely
     * assigned exactly once.
     */
    public static final int colorGreen;
    public static final int colorGreen_a60;
    public static final int colorPrimaryText = 2131099762;
    /**
     * colorSecondaryText (2131099763) and colorWhite (2131099765) are blank finals. Between them,
     * colorTextBlack at 2131099764 is a constant. Adding an initializer to either blank final also
     * means deleting its static-block assignment.
     */
    public static final int colorSecondaryText;
    public static final int colorTextBlack = 2131099764;
    public static final int colorWhite;
    public static final int colorWhite70a = 2131099766;
    /**
     * The eleven common_google_signin_btn fields take the consecutive numbers 2131099768 through
     * 2131099778, in declaration order.
     */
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
    /**
     * crop__button_text, with its double underscore, is 2131099781. knCropButtonText is a
     * different field with the value 2131099937.
     */
    public static final int crop__button_text = 2131099781;
    /**
     * The three default_circle_indicator fields are blank finals. The static block gives them
     * 2131099783, 2131099784 and 2131099785, in the same order as they are declared here.
     */
    public static final int default_circle_indicator_fill_color;
    public static final int default_circle_indicator_page_color;
    public static final int default_circle_indicator_stroke_color;
    /**
     * Every design_ field from here to design_snackbar_background_color has an initializer,
     * spanning 2131099786 to 2131099823. Any of them can therefore be used as a switch case label.
     */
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
    /**
     * et_hint_text_color is the constant 2131099838. kn_et_hint_text_color further down is a
     * separate blank final worth 2131099957.
     */
    public static final int et_hint_text_color = 2131099838;
    /**
     * The eight exo_ fields are the consecutive constants 2131099839 to 2131099846.
     */
    public static final int exo_black_opacity_60 = 2131099839;
    public static final int exo_black_opacity_70 = 2131099840;
    public static final int exo_bottom_bar_background = 2131099841;
    public static final int exo_edit_mode_background_color = 2131099842;
    public static final int exo_error_message_background_color = 2131099843;
    public static final int exo_styled_error_message_background = 2131099844;
    public static final int exo_white = 2131099845;
    public static final int exo_white_opacity_70 = 2131099846;
    public static final int foreground_material_dark = 2131099853;
    public static final int foreground_material_light = 2131099854;
    /**
     * green_color_picker is a blank final set to 2131099860. kn_green_color_picker, at 2131099958,
     * is a separate constant.
     */
    public static final int green_color_picker;
    public static final int highlighted_text_material_dark = 2131099875;
    public static final int highlighted_text_material_light = 2131099876;
    public static final int indigator_dot = 2131099890;
    /**
     * In the kn-prefixed names, some differ only by letter case. Java names are case-sensitive, so
     * knColor33 (2131099892) and kncolor33 (2131099966) are two fields with different numbers.
     * Picking the wrong spelling compiles and quietly yields the other identifier.
     */
    public static final int knBubbleColor = 2131099891;
    public static final int knColor33 = 2131099892;
    public static final int knColor9B = 2131099893;
    /**
     * knColorAccent, knColorBlack and knColorBlue are blank finals set to 2131099894, 2131099895
     * and 2131099896. Together they fill the run between knColor9B (2131099893) and knColorFF
     * (2131099897).
     */
    public static final int knColorAccent;
    public static final int knColorBlack;
    public static final int knColorBlue;
    public static final int knColorFF = 2131099897;
    public static final int knColorGreen;
    public static final int knColorGrey = 2131099899;
    public static final int knColorOtherText;
    /**
     * Blank finals and constants alternate in this stretch. knColorPrimary is 2131099901 and
     * knColorPrimaryDark is 2131099903, both from the static block. knColorPrimaryBorder
     * (2131099902) and knColorPrimaryGrey (2131099904) are constants.
     */
    public static final int knColorPrimary;
    public static final int knColorPrimaryBorder = 2131099902;
    public static final int knColorPrimaryDark;
    public static final int knColorPrimaryGrey = 2131099904;
    public static final int knColorPrimaryText;
    public static final int knColorPurple = 2131099906;
    public static final int knColorSecondaryBorder = 2131099907;
    public static final int knColorSecondaryText;
    public static final int knColorSeekBar = 2131099909;
    public static final int knColorShadow = 2131099910;
    public static final int knColorSnackBar = 2131099911;
    public static final int knColorTabText = 2131099912;
    public static final int knColorTag = 2131099913;
    public static final int knColorTransGrey = 2131099914;
    public static final int knColorWhite;
    public static final int knColorYellow;
    public static final int knCourseCardBgColor = 2131099917;
    /**
     * knCourseCompletedStatusTextColor is a blank final set to 2131099918, between
     * knCourseCardBgColor (2131099917) and knCourseDescriptionColor (2131099919).
     */
    public static final int knCourseCompletedStatusTextColor;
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
    /**
     * knCourseStartTextStatusColor is a blank final set to 2131099929.
     * knCourseStatusProgressBarColor (2131099930) and knCourseStatusTextColor (2131099931) are
     * constants.
     */
    public static final int knCourseStartTextStatusColor;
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
    /**
     * The five knFeedItem left-strip fields have the values 2131099943, 2131099946, 2131099947,
     * 2131099948 and 2131099949. Their order comes from the names, not from the kind of feed item.
     */
    public static final int knFeedItemAudioLeftStrip = 2131099943;
    public static final int knFeedItemBgColor = 2131099944;
    public static final int knFeedItemBottomShade = 2131099945;
    public static final int knFeedItemPlaylistLeftStrip = 2131099946;
    public static final int knFeedItemQuizSurveyLeftStrip = 2131099947;
    public static final int knFeedItemTextImageLeftStrip = 2131099948;
    public static final int knFeedItemVideoLeftStrip = 2131099949;
    /**
     * knFeedListBgColor is a blank final set to 2131099950, just below knFeedTimestampColor at
     * 2131099951.
     */
    public static final int knFeedListBgColor;
    public static final int knFeedTimestampColor = 2131099951;
    public static final int knFeedTitleColor = 2131099952;
    /**
     * knNewTaskColor (2131099953) and kn_new_task_color (2131099962) are separate constants with
     * different numbers, even though their names read alike.
     */
    public static final int knNewTaskColor = 2131099953;
    /**
     * knStatusBarColor is a blank final set to 2131099954.
     */
    public static final int knStatusBarColor;
    public static final int knTagBgColor = 2131099955;
    public static final int knTertiaryTextColor = 2131099956;
    public static final int kn_et_hint_text_color;
    public static final int kn_green_color_picker = 2131099958;
    public static final int kn_new_rating_low_color = 2131099959;
    public static final int kn_new_rating_med_color = 2131099960;
    /**
     * kn_new_rating_min_color is a blank final set to 2131099961. It sits between
     * kn_new_rating_med_color (2131099960) and kn_new_task_color (2131099962), so min ends up
     * numbered above med.
     */
    public static final int kn_new_rating_min_color;
    public static final int kn_new_task_color = 2131099962;
    public static final int knaccentColorLight = 2131099963;
    /**
     * knchat_dot_color, kncolor2D and kncolor4D are blank finals set to 2131099964, 2131099965 and
     * 2131099968. kncolor2D is a different field from color2D at 2131099731.
     */
    public static final int knchat_dot_color;
    public static final int kncolor2D;
    public static final int kncolor33 = 2131099966;
    public static final int kncolor4A = 2131099967;
    public static final int kncolor4D;
    public static final int kncolor77 = 2131099969;
    public static final int kncolor80 = 2131099970;
    public static final int kncolor99 = 2131099971;
    public static final int kncolorAD = 2131099972;
    /**
     * kncolorB9 (2131099973, set in the static block) and kncolorb9 (2131099977, a constant)
     * differ only in the case of one letter. The first cannot be a switch label, while the second
     * can.
     */
    public static final int kncolorB9;
    public static final int kncolorC2 = 2131099974;
    public static final int kncolorE9 = 2131099975;
    /**
     * kncolorPrimary is the constant 2131099976. knColorPrimary is the blank final 2131099901.
     * These are two fields whose names differ by one capital letter.
     */
    public static final int kncolorPrimary = 2131099976;
    public static final int kncolorb9 = 2131099977;
    public static final int knissue_close_color = 2131099978;
    public static final int knissue_divider_dot_color = 2131099979;
    public static final int knissue_progress_action_text_color = 2131099980;
    public static final int knissue_remark_color = 2131099981;
    public static final int knissue_start_color = 2131099982;
    /**
     * The four knseverity fields run 2131099983 to 2131099986 in name order (critical, high, low,
     * medium). Comparing the numbers does not rank severity.
     */
    public static final int knseverity_critical = 2131099983;
    public static final int knseverity_high = 2131099984;
    public static final int knseverity_low = 2131099985;
    public static final int knseverity_medium = 2131099986;
    public static final int kntabNormalTextColor = 2131099987;
    /**
     * The lms_ fields run from 2131099991 to 2131100001. lms_dialog_text and lms_dialog_text_a30
     * (2131099995 and 2131099996) and lms_progress_color (2131099998) are the blank finals in that
     * run.
     */
    public static final int lms_begin_course_color = 2131099991;
    public static final int lms_btn_cancel = 2131099992;
    public static final int lms_btn_next = 2131099993;
    public static final int lms_btn_prev = 2131099994;
    public static final int lms_dialog_text;
    public static final int lms_dialog_text_a30;
    public static final int lms_lang_color_selector = 2131099997;
    public static final int lms_progress_color;
    public static final int lms_quiz_option = 2131099999;
    public static final int lms_quiz_red = 2131100000;
    public static final int lms_quiz_red_option = 2131100001;
    /**
     * The numbers step from 2131100001 to 2131100414 here. Code must not derive one identifier
     * from another by adding an offset.
     */
    public static final int material_blue_grey_800 = 2131100414;
    public static final int material_blue_grey_900 = 2131100415;
    public static final int material_blue_grey_950 = 2131100416;
    public static final int material_deep_teal_200 = 2131100418;
    public static final int material_deep_teal_500 = 2131100419;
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
    public static final int material_slider_active_tick_marks_color = 2131100559;
    public static final int material_slider_active_track_color = 2131100560;
    public static final int material_slider_halo_color = 2131100561;
    public static final int material_slider_inactive_tick_marks_color = 2131100562;
    public static final int material_slider_inactive_track_color = 2131100563;
    public static final int material_slider_thumb_color = 2131100564;
    /**
     * The mtrl_ constants run from 2131100571 to 2131100625 in declaration order, with uneven
     * steps such as 2131100597 to 2131100602.
     */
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
    public static final int mtrl_navigation_item_background_color = 2131100602;
    public static final int mtrl_navigation_item_icon_tint = 2131100603;
    public static final int mtrl_navigation_item_text_color = 2131100604;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100605;
    public static final int mtrl_outlined_icon_tint = 2131100607;
    public static final int mtrl_outlined_stroke_color = 2131100608;
    public static final int mtrl_popupmenu_overlay_color = 2131100609;
    public static final int mtrl_scrim_color = 2131100610;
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
    public static final int notification_action_color_filter = 2131100629;
    public static final int notification_icon_bg_color = 2131100630;
    public static final int notification_material_background_media_default_color = 2131100631;
    /**
     * The five nugget_*_color fields are blank finals, set to 2131100632 through 2131100636.
     * nugget_video_color_light (2131100637) is a constant, so readers copy the light value into
     * their own code but look up nugget_video_color at run time.
     */
    public static final int nugget_audio_color;
    public static final int nugget_document_color;
    public static final int nugget_image_color;
    public static final int nugget_survey_color;
    public static final int nugget_video_color;
    public static final int nugget_video_color_light = 2131100637;
    public static final int or_orange_a15 = 2131100640;
    public static final int orange_color_picker;
    /**
     * preview_bottom_size is a constant of 2131100651. It is an identifier like all the others,
     * not a measurement.
     */
    public static final int preview_bottom_size = 2131100651;
    public static final int preview_bottom_toolbar_bg = 2131100652;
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
     * red is a blank final set to 2131100680. It is distinct from KnColorRed (2131099648), ayp_red
     * (2131099691) and lms_quiz_red (2131100000). red_color_picker (2131100681) and
     * red_orange_color_picker (2131100683) are blank finals as well.
     */
    public static final int red;
    public static final int red_color_picker;
    public static final int red_orange_color_picker;
    public static final int ripple_material_dark = 2131100687;
    public static final int ripple_material_light = 2131100688;
    /**
     * secondaryTextColor (blank final, 2131100689), colorSecondaryText (2131099763) and
     * knColorSecondaryText (2131099908) are three separate fields.
     */
    public static final int secondaryTextColor;
    public static final int secondary_text_default_material_dark = 2131100690;
    public static final int secondary_text_default_material_light = 2131100691;
    public static final int secondary_text_disabled_material_dark = 2131100692;
    public static final int secondary_text_disabled_material_light = 2131100693;
    /**
     * sky_blue_color_picker is a blank final set to 2131100699, between ripple_material_light
     * (2131100688) and switch_thumb_disabled_material_dark (2131100707).
     */
    public static final int sky_blue_color_picker;
    public static final int switch_thumb_disabled_material_dark = 2131100707;
    public static final int switch_thumb_disabled_material_light = 2131100708;
    public static final int switch_thumb_material_dark = 2131100709;
    public static final int switch_thumb_material_light = 2131100710;
    public static final int switch_thumb_normal_material_dark = 2131100711;
    public static final int switch_thumb_normal_material_light = 2131100712;
    /**
     * task_completed_color (2131100713) and task_in_progress (2131100714) are blank finals.
     * task_not_started_color (2131100715) is a constant, so of these three task fields only the
     * last is a constant expression.
     */
    public static final int task_completed_color;
    public static final int task_in_progress;
    public static final int task_not_started_color = 2131100715;
    public static final int tertiaryTextColor = 2131100717;
    public static final int text_hint_color = 2131100720;
    public static final int tooltip_background_dark = 2131100726;
    public static final int tooltip_background_light = 2131100727;
    /**
     * violet_color_picker, yellow_color_picker and yellow_green_color_picker are blank finals set
     * to 2131100735, 2131100747 and 2131100748.
     */
    public static final int violet_color_picker;
    public static final int yellow_color_picker;
    public static final int yellow_green_color_picker;
    /**
     * The zhihu_ fields fill 2131100753 to 2131100776 with no gap. That holds only because the
     * static block supplies 2131100766, 2131100767 and 2131100768 for the three blank finals
     * below.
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
    public static final int zhihu_check_original_radio_disable;
    public static final int zhihu_item_checkCircle_backgroundColor;
    public static final int zhihu_item_checkCircle_borderColor;
    public static final int zhihu_item_placeholder = 2131100769;
    public static final int zhihu_page_bg = 2131100770;
    public static final int zhihu_preview_bottom_toolbar_apply = 2131100771;
    public static final int zhihu_preview_bottom_toolbar_apply_text = 2131100772;
    public static final int zhihu_preview_bottom_toolbar_apply_text_disable = 2131100773;
    public static final int zhihu_preview_bottom_toolbar_back_text = 2131100774;
    public static final int zhihu_primary = 2131100775;
    /**
     * zhihu_primary_dark, at 2131100776, is the largest value in the table and comes 1128 above
     * KnColorRed's 2131099648.
     */
    public static final int zhihu_primary_dark = 2131100776;

    static {
        // Runs once, when the class is initialized, and assigns the 56 blank finals in the same
        // order they are declared. The first read of any of these fields causes that
        // initialization, but reading a field with an initializer does not, because that number
        // was already copied into the reader. Each assignment here must match exactly one blank
        // final above.
        KnColorRed = 2131099648;
        blue_color_picker = 2131099701;
        brown_color_picker = 2131099712;
        color3A = 2131099733;
        colorBlack = 2131099748;
        colorGreen = 2131099758;
        colorGreen_a60 = 2131099759;
        colorSecondaryText = 2131099763;
        colorWhite = 2131099765;
        default_circle_indicator_fill_color = 2131099783;
        default_circle_indicator_page_color = 2131099784;
        default_circle_indicator_stroke_color = 2131099785;
        green_color_picker = 2131099860;
        knColorAccent = 2131099894;
        knColorBlack = 2131099895;
        knColorBlue = 2131099896;
        knColorGreen = 2131099898;
        knColorOtherText = 2131099900;
        knColorPrimary = 2131099901;
        knColorPrimaryDark = 2131099903;
        knColorPrimaryText = 2131099905;
        knColorSecondaryText = 2131099908;
        knColorWhite = 2131099915;
        knColorYellow = 2131099916;
        knCourseCompletedStatusTextColor = 2131099918;
        knCourseStartTextStatusColor = 2131099929;
        knFeedListBgColor = 2131099950;
        knStatusBarColor = 2131099954;
        kn_et_hint_text_color = 2131099957;
        kn_new_rating_min_color = 2131099961;
        knchat_dot_color = 2131099964;
        kncolor2D = 2131099965;
        kncolor4D = 2131099968;
        kncolorB9 = 2131099973;
        lms_dialog_text = 2131099995;
        lms_dialog_text_a30 = 2131099996;
        lms_progress_color = 2131099998;
        nugget_audio_color = 2131100632;
        nugget_document_color = 2131100633;
        nugget_image_color = 2131100634;
        nugget_survey_color = 2131100635;
        nugget_video_color = 2131100636;
        orange_color_picker = 2131100643;
        red = 2131100680;
        red_color_picker = 2131100681;
        red_orange_color_picker = 2131100683;
        secondaryTextColor = 2131100689;
        sky_blue_color_picker = 2131100699;
        task_completed_color = 2131100713;
        task_in_progress = 2131100714;
        violet_color_picker = 2131100735;
        yellow_color_picker = 2131100747;
        yellow_green_color_picker = 2131100748;
        // These three zhihu values are the last assignments in the block. Once they are set, every
        // blank final in the class holds its number, and further reads see the same values.
        zhihu_check_original_radio_disable = 2131100766;
        zhihu_item_checkCircle_backgroundColor = 2131100767;
        zhihu_item_checkCircle_borderColor = 2131100768;
    }

    /**
     * The constructor does nothing. Creating an instance still triggers class initialization, so
     * the static block runs first if it has not run already.
     */
    public ColorResources() {
    }
}
