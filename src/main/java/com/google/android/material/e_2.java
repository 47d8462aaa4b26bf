/*
 * Holds integer identifiers for drawable resources as public static final int fields, so other
 * code can refer to a drawable by its id. Most fields are constant expressions given a literal
 * where they are declared. Ten are blank finals that get their values only in the static
 * initializer at the end of the class. The two groups behave differently at run time: a constant
 * field's value is copied into each class that reads it, while a blank final is read from this
 * class, which first forces the static initializer to run. Across both groups, values are distinct
 * and rise in the order the fields are declared.
 */
package com.google.android.material;

/**
 * Class that contains the id references for the drawables assigned in Material Components for internal use.
 */
public final class e_2 {

  /**
   * At 0x7f080091 this is the lowest value in the class. Each later declaration, including those
   * assigned in the static block, carries a larger value than the one declared just before it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080091;
  /**
   * Fields written like this one, with a literal in the declaration, are compile-time constants.
   * javac copies the number into every class that reads them, so a changed value reaches already
   * compiled callers only after those callers are recompiled.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080092;
  public static final int abc_btn_borderless_material = 0x7f080093;
  public static final int abc_btn_check_material = 0x7f080094;
  public static final int abc_btn_check_material_anim = 0x7f080095;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080096;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080097;
  public static final int abc_btn_colored_material = 0x7f080098;
  public static final int abc_btn_default_mtrl_shape = 0x7f080099;
  public static final int abc_btn_radio_material = 0x7f08009a;
  public static final int abc_btn_radio_material_anim = 0x7f08009b;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08009c;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08009d;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08009e;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08009f;
  public static final int abc_cab_background_internal_bg = 0x7f0800a0;
  public static final int abc_cab_background_top_material = 0x7f0800a1;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800a2;
  public static final int abc_control_background_material = 0x7f0800a3;
  public static final int abc_dialog_material_background = 0x7f0800a4;
  public static final int abc_edit_text_material = 0x7f0800a5;
  public static final int abc_ic_ab_back_material = 0x7f0800a6;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800a7;
  public static final int abc_ic_clear_material = 0x7f0800a8;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800a9;
  public static final int abc_ic_go_search_api_material = 0x7f0800aa;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800ab;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800ac;
  public static final int abc_ic_menu_overflow_material = 0x7f0800ad;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800ae;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800af;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800b0;
  public static final int abc_ic_search_api_material = 0x7f0800b1;
  public static final int abc_ic_voice_search_api_material = 0x7f0800b2;
  public static final int abc_item_background_holo_dark = 0x7f0800b3;
  public static final int abc_item_background_holo_light = 0x7f0800b4;
  public static final int abc_list_divider_material = 0x7f0800b5;
  public static final int abc_list_divider_mtrl_alpha = 0x7f0800b6;
  public static final int abc_list_focused_holo = 0x7f0800b7;
  public static final int abc_list_longpressed_holo = 0x7f0800b8;
  public static final int abc_list_pressed_holo_dark = 0x7f0800b9;
  public static final int abc_list_pressed_holo_light = 0x7f0800ba;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800bb;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f0800bc;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f0800bd;
  public static final int abc_list_selector_disabled_holo_light = 0x7f0800be;
  public static final int abc_list_selector_holo_dark = 0x7f0800bf;
  public static final int abc_list_selector_holo_light = 0x7f0800c0;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800c1;
  public static final int abc_popup_background_mtrl_mult = 0x7f0800c2;
  public static final int abc_ratingbar_indicator_material = 0x7f0800c3;
  public static final int abc_ratingbar_material = 0x7f0800c4;
  public static final int abc_ratingbar_small_material = 0x7f0800c5;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800c6;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800c7;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800c8;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800c9;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800ca;
  public static final int abc_seekbar_thumb_material = 0x7f0800cb;
  public static final int abc_seekbar_tick_mark_material = 0x7f0800cc;
  public static final int abc_seekbar_track_material = 0x7f0800cd;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f0800ce;
  public static final int abc_spinner_textfield_background_material = 0x7f0800cf;
  public static final int abc_star_black_48dp = 0x7f0800d0;
  public static final int abc_star_half_black_48dp = 0x7f0800d1;
  public static final int abc_switch_thumb_material = 0x7f0800d2;
  public static final int abc_switch_track_mtrl_alpha = 0x7f0800d3;
  public static final int abc_tab_indicator_material = 0x7f0800d4;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800d5;
  public static final int abc_text_cursor_material = 0x7f0800d6;
  public static final int abc_text_select_handle_left_mtrl = 0x7f0800d7;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f0800d8;
  public static final int abc_text_select_handle_right_mtrl = 0x7f0800d9;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800da;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f0800db;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800dc;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800dd;
  public static final int abc_textfield_search_material = 0x7f0800de;
  public static final int abc_vector_test = 0x7f0800df;
  /**
   * Values are not consecutive. The id jumps from 0x7f0800df on the field above to 0x7f0800f2
   * here, so a field's value cannot be derived by adding one to its neighbour's.
   */
  public static final int avd_hide_password = 0x7f0800f2;
  public static final int avd_show_password = 0x7f0800f3;
  public static final int btn_checkbox_checked_mtrl = 0x7f08011f;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080120;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080121;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080122;
  public static final int btn_radio_off_mtrl = 0x7f080123;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080124;
  public static final int btn_radio_on_mtrl = 0x7f080125;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080126;
  public static final int design_fab_background = 0x7f0801b3;
  public static final int design_ic_visibility = 0x7f0801b4;
  public static final int design_ic_visibility_off = 0x7f0801b5;
  /**
   * Blank final with no value here; the static block sets it to 0x7f0801b6. That value falls
   * between design_ic_visibility_off (0x7f0801b5) and design_snackbar_background (0x7f0801b7).
   * Because it is not a constant expression, it cannot serve as a switch case label or an
   * annotation element, and callers read it from this class instead of inlining it.
   */
  public static final int design_password_eye;
  public static final int design_snackbar_background = 0x7f0801b7;
  /**
   * The ic_ ids are spread out, for example 0x7f080288 here and 0x7f0802bc on the next field. Code
   * that checks an id against a range of these fields would therefore also accept values that no
   * field here declares.
   */
  public static final int ic_arrow_back_black_24 = 0x7f080288;
  public static final int ic_clear_black_24 = 0x7f0802bc;
  public static final int ic_clock_black_24dp = 0x7f0802bf;
  public static final int ic_keyboard_black_24dp = 0x7f0802fe;
  public static final int ic_m3_chip_check = 0x7f080313;
  public static final int ic_m3_chip_checked_circle = 0x7f080314;
  public static final int ic_m3_chip_close = 0x7f080315;
  public static final int ic_mtrl_checked_circle = 0x7f08031f;
  public static final int ic_mtrl_chip_checked_black = 0x7f080320;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080321;
  public static final int ic_mtrl_chip_close_circle = 0x7f080322;
  public static final int ic_search_black_24 = 0x7f080349;
  public static final int m3_appbar_background = 0x7f080428;
  public static final int m3_avd_hide_password = 0x7f080429;
  public static final int m3_avd_show_password = 0x7f08042a;
  public static final int m3_password_eye = 0x7f08042b;
  public static final int m3_popupmenu_background_overlay = 0x7f08042c;
  public static final int m3_radiobutton_ripple = 0x7f08042d;
  public static final int m3_selection_control_ripple = 0x7f08042e;
  public static final int m3_tabs_background = 0x7f08042f;
  public static final int m3_tabs_line_indicator = 0x7f080430;
  public static final int m3_tabs_rounded_line_indicator = 0x7f080431;
  public static final int m3_tabs_transparent_background = 0x7f080432;
  public static final int material_cursor_drawable = 0x7f080437;
  /**
   * Blank final set to 0x7f080438 in the static block. It is interleaved with constants:
   * material_cursor_drawable is 0x7f080437 and material_ic_clear_black_24dp is 0x7f080439. A
   * changed value must be checked against both the declarations and the static block to stay
   * distinct.
   */
  public static final int material_ic_calendar_black_24dp;
  public static final int material_ic_clear_black_24dp = 0x7f080439;
  /**
   * Blank final set to 0x7f08043a in the static block. That sits between 0x7f080439 above and
   * 0x7f08043b below.
   */
  public static final int material_ic_edit_black_24dp;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08043b;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f08043c;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08043d;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08043e;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08043f;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080440;
  public static final int mtrl_bottomsheet_drag_handle = 0x7f08044d;
  /**
   * The three mtrl_checkbox_button blank finals take 0x7f08044e, 0x7f08044f and 0x7f080450 in the
   * static block. These fill the run between mtrl_bottomsheet_drag_handle (0x7f08044d) and
   * mtrl_checkbox_button_icon_checked_indeterminate (0x7f080451).
   */
  public static final int mtrl_checkbox_button;
  public static final int mtrl_checkbox_button_checked_unchecked;
  public static final int mtrl_checkbox_button_icon;
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 0x7f080451;
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 0x7f080452;
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 0x7f080453;
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 0x7f080454;
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 0x7f080455;
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 0x7f080456;
  public static final int mtrl_checkbox_button_unchecked_checked = 0x7f080457;
  public static final int mtrl_dialog_background = 0x7f080458;
  /**
   * Any read of this blank final, or of the two below it, from another class triggers
   * initialization of this class first. The JVM runs that initialization once, under its
   * class-initialization lock, so every reader sees the value assigned in the static block.
   */
  public static final int mtrl_dropdown_arrow;
  /**
   * Set to 0x7f08045a in the static block, one above mtrl_dropdown_arrow (0x7f080459) and one
   * below mtrl_ic_arrow_drop_up (0x7f08045b).
   */
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_arrow_drop_up = 0x7f08045b;
  /**
   * Set to 0x7f08045c in the static block. It sits between mtrl_ic_arrow_drop_up (0x7f08045b) and
   * mtrl_ic_check_mark (0x7f08045d).
   */
  public static final int mtrl_ic_cancel;
  public static final int mtrl_ic_check_mark = 0x7f08045d;
  public static final int mtrl_ic_checkbox_checked = 0x7f08045e;
  public static final int mtrl_ic_checkbox_unchecked = 0x7f08045f;
  public static final int mtrl_ic_error = 0x7f080460;
  public static final int mtrl_ic_indeterminate = 0x7f080461;
  public static final int mtrl_navigation_bar_item_background = 0x7f080462;
  public static final int mtrl_popupmenu_background = 0x7f080463;
  public static final int mtrl_popupmenu_background_overlay = 0x7f080464;
  /**
   * The mtrl_switch_thumb fields run without gaps from 0x7f080465 to 0x7f08046e, each one higher
   * than the last. The mtrl_switch_track fields continue that sequence at 0x7f08046f and
   * 0x7f080470.
   */
  public static final int mtrl_switch_thumb = 0x7f080465;
  public static final int mtrl_switch_thumb_checked = 0x7f080466;
  public static final int mtrl_switch_thumb_checked_pressed = 0x7f080467;
  public static final int mtrl_switch_thumb_checked_unchecked = 0x7f080468;
  public static final int mtrl_switch_thumb_pressed = 0x7f080469;
  public static final int mtrl_switch_thumb_pressed_checked = 0x7f08046a;
  public static final int mtrl_switch_thumb_pressed_unchecked = 0x7f08046b;
  public static final int mtrl_switch_thumb_unchecked = 0x7f08046c;
  public static final int mtrl_switch_thumb_unchecked_checked = 0x7f08046d;
  public static final int mtrl_switch_thumb_unchecked_pressed = 0x7f08046e;
  public static final int mtrl_switch_track = 0x7f08046f;
  public static final int mtrl_switch_track_decoration = 0x7f080470;
  public static final int mtrl_tabs_default_indicator = 0x7f080471;
  /**
   * Last blank final in the declarations. The static block sets it to 0x7f080472, one above
   * mtrl_tabs_default_indicator (0x7f080471) and below notification_action_background
   * (0x7f080486).
   */
  public static final int navigation_empty_icon;
  /**
   * From here to the end of the declarations, every field is a constant again.
   */
  public static final int notification_action_background = 0x7f080486;
  public static final int notification_bg = 0x7f080487;
  public static final int notification_bg_low = 0x7f080488;
  public static final int notification_bg_low_normal = 0x7f080489;
  public static final int notification_bg_low_pressed = 0x7f08048a;
  public static final int notification_bg_normal = 0x7f08048b;
  public static final int notification_bg_normal_pressed = 0x7f08048c;
  public static final int notification_icon_background = 0x7f08048d;
  public static final int notification_template_icon_bg = 0x7f08048e;
  public static final int notification_template_icon_low_bg = 0x7f08048f;
  public static final int notification_tile_bg = 0x7f080490;
  public static final int notify_panel_notification_icon_bg = 0x7f080491;
  /**
   * The value jumps from 0x7f080491 on the field above to 0x7f08062b here. It jumps again to
   * 0x7f080634 on the next field.
   */
  public static final int test_level_drawable = 0x7f08062b;
  public static final int tooltip_frame_dark = 0x7f080634;
  /**
   * Highest value in the class at 0x7f080635. No field declared here has a larger id.
   */
  public static final int tooltip_frame_light = 0x7f080635;

  static {
    // Each blank final declared above must be assigned exactly once in this block. Removing a line
    // makes the compiler reject the class for leaving a final field unassigned, and a second
    // assignment is rejected as well. The order of these statements has no effect, because none of
    // them reads another field.
    design_password_eye = 0x7f0801b6;
    material_ic_calendar_black_24dp = 0x7f080438;
    material_ic_edit_black_24dp = 0x7f08043a;
    mtrl_checkbox_button = 0x7f08044e;
    mtrl_checkbox_button_checked_unchecked = 0x7f08044f;
    mtrl_checkbox_button_icon = 0x7f080450;
    mtrl_dropdown_arrow = 0x7f080459;
    mtrl_ic_arrow_drop_down = 0x7f08045a;
    mtrl_ic_cancel = 0x7f08045c;
    // Last assignment, and the highest value set in this block. It comes from the same ascending
    // sequence as the declarations, so all values in the class stay distinct.
    navigation_empty_icon = 0x7f080472;
  }
}
