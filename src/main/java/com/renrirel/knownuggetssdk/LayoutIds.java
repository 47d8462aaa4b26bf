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
    public static final int language_selection_item = R.layout.language_selection_item;

    public static final int view_attendance_camera = R.layout.view_attendance_camera;
    public static final int view_pdf_render = R.layout.view_pdf_render;

    // part 06
    public static final int activity_group_member_list = R.layout.activity_group_member_list;
    public static final int audio_groupchat_rowview = R.layout.audio_groupchat_rowview;
    public static final int audio_player_dialog = R.layout.audio_player_dialog;
    public static final int audio_record_layout = R.layout.audio_record_layout;
    public static final int chat_rowview = R.layout.chat_rowview;
    public static final int checkin_history_rowview = R.layout.checkin_history_rowview;
    public static final int checklist_item_row_view = R.layout.checklist_item_row_view;
    public static final int checklist_row_view = R.layout.checklist_row_view;
    public static final int comment_rowview = R.layout.comment_rowview;
    public static final int contacts_rowview = R.layout.contacts_rowview;
    public static final int edit_form_list_item = R.layout.edit_form_list_item;
    public static final int feed_list_item_v1 = R.layout.feed_list_item_v1;
    public static final int feed_notificationitem = R.layout.feed_notificationitem;
    public static final int forms_list_item = R.layout.forms_list_item;
    public static final int fragment_stories = R.layout.fragment_stories;
    public static final int fragment_stories_cards = R.layout.fragment_stories_cards;
    public static final int group_chat_rowview = R.layout.group_chat_rowview;
    public static final int group_list_item_selectable = R.layout.group_list_item_selectable;
    public static final int group_list_rowview = R.layout.group_list_rowview;
    public static final int header_feed_view = R.layout.header_feed_view;
    public static final int issue_audio_item = R.layout.issue_audio_item;
    public static final int issue_detail_item = R.layout.issue_detail_item;
    public static final int issue_image_item = R.layout.issue_image_item;
    public static final int issue_nugget_row_view = R.layout.issue_nugget_row_view;
    public static final int issue_pdf_item = R.layout.issue_pdf_item;
    public static final int issue_remark_item = R.layout.issue_remark_item;
    public static final int issue_severity_list_item = R.layout.issue_severity_list_item;
    public static final int issue_severity_progress_item = R.layout.issue_severity_progress_item;
    public static final int issue_share_item = R.layout.issue_share_item;
    public static final int issue_status_item = R.layout.issue_status_item;
    public static final int issue_video_item = R.layout.issue_video_item;
    public static final int kn_feed_list_item_layout = R.layout.kn_feed_list_item_layout;
    public static final int kn_pinned_nugget_item_layout_old = R.layout.kn_pinned_nugget_item_layout_old;
    public static final int layout_issue_form = R.layout.layout_issue_form;
    public static final int leaderview_cell = R.layout.leaderview_cell;
    public static final int lms_audio_custom_view = R.layout.lms_audio_custom_view;
    public static final int lms_audio_progress_custom_view = R.layout.lms_audio_progress_custom_view;
    public static final int lms_course_main_item = R.layout.lms_course_main_item;
    public static final int lms_quiz_drag_n_drop_item_view = R.layout.lms_quiz_drag_n_drop_item_view;
    public static final int lms_quiz_drag_n_match_view = R.layout.lms_quiz_drag_n_match_view;
    public static final int lms_quiz_hotspot_view = R.layout.lms_quiz_hotspot_view;
    public static final int lms_quiz_match_item_view = R.layout.lms_quiz_match_item_view;
    public static final int lms_quiz_multiselect_view = R.layout.lms_quiz_multiselect_view;
    public static final int lms_quiz_text_option_list_item = R.layout.lms_quiz_text_option_list_item;
    public static final int load_more_footer_view = R.layout.load_more_footer_view;
    public static final int media_list_grid = R.layout.media_list_grid;
    public static final int media_list_item = R.layout.media_list_item;
    public static final int new_task_list_item_view = R.layout.new_task_list_item_view;
    public static final int nugget_attributes_layout_new = R.layout.nugget_attributes_layout_new;
    public static final int nugget_attributes_pinned_layout = R.layout.nugget_attributes_pinned_layout;
    public static final int pdf_list_item = R.layout.pdf_list_item;
    public static final int progress_bar = R.layout.progress_bar;
    public static final int rating_slider_item = R.layout.rating_slider_item;
    public static final int super_feed_list_item = R.layout.super_feed_list_item;
    public static final int survey_mcq_question = R.layout.survey_mcq_question;
    public static final int survey_nps = R.layout.survey_nps;
    public static final int survey_text_question = R.layout.survey_text_question;
    public static final int survey_title_description_question = R.layout.survey_title_description_question;
    public static final int task_rowview = R.layout.task_rowview;
    public static final int text_list_item = R.layout.text_list_item;
    public static final int view_badgecell = R.layout.view_badgecell;
    public static final int view_checklist = R.layout.view_checklist;
    public static final int view_comments_item = R.layout.view_comments_item;
    public static final int view_instruction_item_view = R.layout.view_instruction_item_view;
    public static final int view_instruction_pager_view = R.layout.view_instruction_pager_view;
    public static final int view_story_list_view = R.layout.view_story_list_view;

    public static final int lms_quiz_text_option = R.layout.lms_quiz_text_option;
    public static final int view_story_item_view = R.layout.view_story_item_view;

    // part 04 sdkcore: screens and dialogs
    public static final int activity_blocking_nugget = R.layout.activity_blocking_nugget;
    public static final int activity_carousel = R.layout.activity_carousel;
    public static final int activity_course_detail = R.layout.activity_course_detail;
    public static final int activity_draft_form_list = R.layout.activity_draft_form_list;
    public static final int activity_form_view = R.layout.activity_form_view;
    public static final int activity_issue = R.layout.activity_issue;
    public static final int activity_kn_share = R.layout.activity_kn_share;
    public static final int activity_nugget = R.layout.activity_nugget;
    public static final int activity_onboarding_transition = R.layout.activity_onboarding_transition;
    public static final int activity_issue_close = R.layout.activity_issue_close;
    public static final int activity_image_annotation = R.layout.activity_image_annotation;
    public static final int lms_card_base_activity = R.layout.lms_card_base_activity;
    public static final int recent_chat_rowview = R.layout.recent_chat_rowview;
    public static final int activity_playlist = R.layout.activity_playlist;
    public static final int activity_quiz_nugget = R.layout.activity_quiz_nugget;
    public static final int activity_survey_nugget = R.layout.activity_survey_nugget;
    public static final int activity_vertical_nugget = R.layout.activity_vertical_nugget;
    public static final int activity_video_player2 = R.layout.activity_video_player2;
    public static final int activity_youtube_nugget = R.layout.activity_youtube_nugget;
    public static final int activity_youtube_vertical_nugget = R.layout.activity_youtube_vertical_nugget;
    public static final int dialog_with_list = R.layout.dialog_with_list;
    public static final int dialog_without_icon = R.layout.dialog_without_icon;
    public static final int layout_return_form = R.layout.layout_return_form;
    public static final int rating_slider_view = R.layout.rating_slider_view;
    public static final int title_message_dialog = R.layout.title_message_dialog;
    public static final int title_message_toast_layout = R.layout.title_message_toast_layout;
}
