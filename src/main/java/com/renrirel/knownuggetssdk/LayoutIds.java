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

    // part 04 lms (top)
    public static final int layout_progress_percentage = R.layout.layout_progress_percentage;
    public static final int lms_audio_card_view = R.layout.lms_audio_card_view;
    public static final int lms_course_completion_view = R.layout.lms_course_completion_view;
    public static final int lms_course_journey_list_view = R.layout.lms_course_journey_list_view;
    public static final int lms_course_module_item = R.layout.lms_course_module_item;
    public static final int lms_course_modules_list_view = R.layout.lms_course_modules_list_view;
    public static final int lms_hotspot_card = R.layout.lms_hotspot_card;
    public static final int lms_image_card_view = R.layout.lms_image_card_view;
    public static final int lms_journey_list_item = R.layout.lms_journey_list_item;
    public static final int lms_layout_course_list_view = R.layout.lms_layout_course_list_view;
    public static final int lms_quiz_card_view = R.layout.lms_quiz_card_view;
    public static final int lms_quiz_instruction_view = R.layout.lms_quiz_instruction_view;
    public static final int lms_scorm_view = R.layout.lms_scorm_view;
    public static final int lms_survey_card = R.layout.lms_survey_card;
    public static final int lms_text_card_view = R.layout.lms_text_card_view;
    public static final int lms_video_card_view = R.layout.lms_video_card_view;
    public static final int lms_view_video_overlay = R.layout.lms_view_video_overlay;
    public static final int view_bottom_sheet_comments_dialog = R.layout.view_bottom_sheet_comments_dialog;
    public static final int view_course_language_selection = R.layout.view_course_language_selection;
}
