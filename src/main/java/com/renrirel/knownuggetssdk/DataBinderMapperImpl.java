/*
 * Turns inflated layout views into their generated ViewDataBinding objects for the data binding
 * framework. A static table, INTERNAL_LAYOUT_ID_LOOKUP, first translates a LayoutIds resource id
 * into a private code from 1 to 31. getDataBinder then switches on that code, requires the view's
 * tag to equal the matching "layout/<name>_0" string, and constructs one binding class per code.
 * Ids absent from the table yield null, and missing or wrong tags throw. collectDependencies adds
 * the androidx base-adapters mapper as the single dependency, and the View[] overload only checks
 * the first view's tag.
 */
package com.renrirel.knownuggetssdk;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.binding.AudioCustomViewBindingImpl;
import app.binding.AudioPlayerBinding;
import app.binding.CommentItemBindingImpl;
import app.binding.FragmentStoriesBindingImpl;
import app.binding.StoryVideoBinding;
import app.binding.HotspotBindingImpl;
import app.binding.ImageOptionItemBinding;
import app.binding.InstructionPageBinding;
import app.binding.InstructionsBinding;
import app.binding.MatchOptionItemBinding;
import app.binding.MultiselectOptionsBinding;
import app.binding.NuggetActionsBinding;
import app.binding.NuggetAttributesBinding;
import app.binding.NuggetDetailBindingImpl;
import app.binding.NuggetPlayerBinding;
import app.binding.NuggetPosterBindingImpl;
import app.binding.OnboardingTransitionBinding;
import app.binding.PdfNuggetBindingImpl;
import app.binding.PinnedStoryBinding;
import app.binding.PostActionsBinding;
import app.binding.QuizDragNMatchBindingImpl;
import app.binding.QuizRadioOptionBinding;
import app.binding.QuizTextOptionBinding;
import app.binding.SurveyImageBindingImpl;
import app.binding.SurveyMcqQuestionBindingImpl;
import app.binding.SurveyRatingBinding;
import app.binding.SurveyTextQuestionBindingImpl;
import app.binding.SurveyTitleDescriptionBindingImpl;
import app.binding.StoriesInstructionsBinding;
import app.binding.StoryItemBinding;
import app.binding.VerticalViewPagerBinding;

/**
 * The LAYOUT_ codes, the puts in the static block and the switch cases must stay in step. Adding a
 * layout needs a new unique code, a put and a case, or getDataBinder returns null for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only mean
     * "layout not handled here". For example, an id outside the table reads as 0 and getDataBinder
     * returns null.
     */
    private static final int LAYOUT_ACTIVITYANNOUNCEMENTV2 = 1;
    private static final int LAYOUT_ACTIVITYONBOARDINGTRANSITION = 2;
    private static final int LAYOUT_ACTIVITYSTORIES = 3;
    private static final int LAYOUT_FRAGMENTIMAGEANNOUNCEMENT = 4;
    private static final int LAYOUT_FRAGMENTPDFANNOUNCEMENT = 5;
    private static final int LAYOUT_FRAGMENTSTORIES = 6;
    private static final int LAYOUT_FRAGMENTSTORIESCARDS = 7;
    private static final int LAYOUT_FRAGMENTTEXTANNOUNCEMENT = 8;
    private static final int LAYOUT_FRAGMENTVIDEOANNOUNCEMENT = 9;
    /**
     * Codes 10 to 18 cover the audio and quiz layouts, each with its own case in getDataBinder.
     */
    private static final int LAYOUT_LMSAUDIOCUSTOMVIEW = 10;
    private static final int LAYOUT_LMSAUDIOPROGRESSCUSTOMVIEW = 11;
    private static final int LAYOUT_LMSQUIZDRAGNDROPITEMVIEW = 12;
    private static final int LAYOUT_LMSQUIZDRAGNMATCHVIEW = 13;
    private static final int LAYOUT_LMSQUIZHOTSPOTVIEW = 14;
    private static final int LAYOUT_LMSQUIZMATCHITEMVIEW = 15;
    private static final int LAYOUT_LMSQUIZMULTISELECTVIEW = 16;
    private static final int LAYOUT_LMSQUIZTEXTOPTION = 17;
    private static final int LAYOUT_LMSQUIZTEXTOPTIONLISTITEM = 18;
    private static final int LAYOUT_NUGGETATTRIBUTESLAYOUT = 19;
    private static final int
            LAYOUT_NUGGETATTRIBUTESLAYOUTNEW =
            20;
    private static final int
            LAYOUT_NUGGETATTRIBUTESPINNEDLAYOUT =
            21;
    /**
     * Codes 22 to 26 cover the survey layouts; survey_nps (24) is bound with SurveyRatingBinding.
     */
    private static final int LAYOUT_SURVEYIMAGE = 22;
    private static final int LAYOUT_SURVEYMCQQUESTION = 23;
    private static final int LAYOUT_SURVEYNPS = 24;
    private static final int LAYOUT_SURVEYTEXTQUESTION = 25;
    private static final int
            LAYOUT_SURVEYTITLEDESCRIPTIONQUESTION =
            26;
    /**
     * Codes 27 to 31 cover the comment, instruction and story view layouts.
     */
    private static final int LAYOUT_VIEWCOMMENTSITEM = 27;
    private static final int LAYOUT_VIEWINSTRUCTIONITEMVIEW = 28;
    private static final int LAYOUT_VIEWINSTRUCTIONPAGERVIEW = 29;
    private static final int LAYOUT_VIEWSTORYITEMVIEW = 30;
    private static final int LAYOUT_VIEWSTORYLISTVIEW = 31;
    /**
     * The initial capacity of 31 equals the number of puts in the static block, so the table does
     * not need to grow. The field is public and its contents are mutable, so any put made from
     * other code changes which layouts getDataBinder recognizes.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

    static {
        // Runs once when the class is loaded, so the table is full before any getDataBinder call.
        // Each key is a LayoutIds resource id and each value is the code that selects a switch
        // case; for example, LayoutIds.survey_nps is stored with value 24.
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_announcement_v2,
                LAYOUT_ACTIVITYANNOUNCEMENTV2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_onboarding_transition,
                LAYOUT_ACTIVITYONBOARDINGTRANSITION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_stories, LAYOUT_ACTIVITYSTORIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_image_announcement,
                LAYOUT_FRAGMENTIMAGEANNOUNCEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_pdf_announcement,
                LAYOUT_FRAGMENTPDFANNOUNCEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_stories, LAYOUT_FRAGMENTSTORIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_stories_cards,
                LAYOUT_FRAGMENTSTORIESCARDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_text_announcement,
                LAYOUT_FRAGMENTTEXTANNOUNCEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_video_announcement,
                LAYOUT_FRAGMENTVIDEOANNOUNCEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_audio_custom_view, LAYOUT_LMSAUDIOCUSTOMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_audio_progress_custom_view,
                LAYOUT_LMSAUDIOPROGRESSCUSTOMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_drag_n_drop_item_view,
                LAYOUT_LMSQUIZDRAGNDROPITEMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_drag_n_match_view,
                LAYOUT_LMSQUIZDRAGNMATCHVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_hotspot_view, LAYOUT_LMSQUIZHOTSPOTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_match_item_view,
                LAYOUT_LMSQUIZMATCHITEMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_multiselect_view,
                LAYOUT_LMSQUIZMULTISELECTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_text_option, LAYOUT_LMSQUIZTEXTOPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.lms_quiz_text_option_list_item,
                LAYOUT_LMSQUIZTEXTOPTIONLISTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.nugget_attributes_layout,
                LAYOUT_NUGGETATTRIBUTESLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.nugget_attributes_layout_new,
                LAYOUT_NUGGETATTRIBUTESLAYOUTNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.nugget_attributes_pinned_layout,
                LAYOUT_NUGGETATTRIBUTESPINNEDLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.survey_image, LAYOUT_SURVEYIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.survey_mcq_question, LAYOUT_SURVEYMCQQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.survey_nps, LAYOUT_SURVEYNPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.survey_text_question, LAYOUT_SURVEYTEXTQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.survey_title_description_question,
                LAYOUT_SURVEYTITLEDESCRIPTIONQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_comments_item, LAYOUT_VIEWCOMMENTSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_instruction_item_view,
                LAYOUT_VIEWINSTRUCTIONITEMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_instruction_pager_view,
                LAYOUT_VIEWINSTRUCTIONPAGERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_story_item_view, LAYOUT_VIEWSTORYITEMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.view_story_list_view, LAYOUT_VIEWSTORYLISTVIEW);
    }

    /**
     * Returns a one-element list holding the base-adapters mapper from the androidx data binding
     * library, so that mapper is consulted alongside this one. The capacity of 1 matches that
     * single entry.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        final ArrayList<DataBinderMapper> result =
                new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves one inflated root view in three steps: look up localizedLayoutId to get a code,
     * check that the tag is present, then match the tag exactly in that code's case. Example: a
     * survey_nps view tagged "layout/survey_nps_0" gives code 24 and a new SurveyRatingBinding,
     * while the same view tagged "layout/survey_nps_1" throws IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                             int localizedLayoutId) {
        // Absent ids read as 0, so the layoutId > 0 test skips the switch and the method falls
        // through to return null.
        int layoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(localizedLayoutId);
        if (layoutId > 0) {
            // The tag is read only for known layouts. A null tag throws RuntimeException before
            // any case runs; a non-null but different tag reaches its case and throws
            // IllegalArgumentException there.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each of the 31 cases either returns a new binding or throws, so no case falls
            // through. A code stored in the table without a matching case would leave the switch
            // and return null.
            switch (layoutId) {
                // Code 1: activity_announcement_v2 is bound with VerticalViewPagerBinding. The
                // expected tag is "layout/" plus the layout name plus "_0", the same pattern every
                // case uses.
                case LAYOUT_ACTIVITYANNOUNCEMENTV2: {
                    if ("layout/activity_announcement_v2_0".equals(tag)) {
                        return new VerticalViewPagerBinding(bindingComponent, view);
                    }
                    // The message names the layout and includes the received tag, which is how a
                    // view whose tag belongs to a different layout shows up at runtime.
                    throw new IllegalArgumentException(
                            "The tag for activity_announcement_v2 is invalid. Received: " +
                                    tag);
                }
                // Codes 2 and 3 pair activity_onboarding_transition with
                // OnboardingTransitionBinding and activity_stories with
                // StoriesInstructionsBinding.
                case LAYOUT_ACTIVITYONBOARDINGTRANSITION: {
                    if ("layout/activity_onboarding_transition_0".equals(tag)) {
                        return new OnboardingTransitionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_onboarding_transition is invalid. Received: " +
                                    tag);
                }
                case LAYOUT_ACTIVITYSTORIES: {
                    if ("layout/activity_stories_0".equals(tag)) {
                        return new StoriesInstructionsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for activity_stories is invalid. Received: " + tag);
                }
                // Codes 4, 5, 8 and 9 are the announcement fragments. The image, pdf and text
                // announcements return ...BindingImpl classes, and the video one returns
                // NuggetPlayerBinding.
                case LAYOUT_FRAGMENTIMAGEANNOUNCEMENT: {
                    if ("layout/fragment_image_announcement_0".equals(tag)) {
                        return new NuggetPosterBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_image_announcement is invalid. Received: " +
                                    tag);
                }
                case LAYOUT_FRAGMENTPDFANNOUNCEMENT: {
                    if ("layout/fragment_pdf_announcement_0".equals(tag)) {
                        return new PdfNuggetBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_pdf_announcement is invalid. Received: " +
                                    tag);
                }
                // fragment_stories and fragment_stories_cards differ only by a suffix, yet bind to
                // unrelated classes, FragmentStoriesBindingImpl and StoryVideoBinding. Their tags
                // therefore must not be interchanged.
                case LAYOUT_FRAGMENTSTORIES: {
                    if ("layout/fragment_stories_0".equals(tag)) {
                        return new FragmentStoriesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_stories is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSTORIESCARDS: {
                    if ("layout/fragment_stories_cards_0".equals(tag)) {
                        return new StoryVideoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_stories_cards is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTTEXTANNOUNCEMENT: {
                    if ("layout/fragment_text_announcement_0".equals(tag)) {
                        return new NuggetDetailBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_text_announcement is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTVIDEOANNOUNCEMENT: {
                    if ("layout/fragment_video_announcement_0".equals(tag)) {
                        return new NuggetPlayerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for fragment_video_announcement is invalid. Received: " + tag);
                }
                // Codes 10 and 11: the two audio layouts bind to AudioCustomViewBindingImpl and
                // AudioPlayerBinding respectively.
                case LAYOUT_LMSAUDIOCUSTOMVIEW: {
                    if ("layout/lms_audio_custom_view_0".equals(tag)) {
                        return new AudioCustomViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_audio_custom_view is invalid. Received: " + tag);
                }
                case LAYOUT_LMSAUDIOPROGRESSCUSTOMVIEW: {
                    if ("layout/lms_audio_progress_custom_view_0".equals(tag)) {
                        return new AudioPlayerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_audio_progress_custom_view is invalid. Received: " + tag);
                }
                // Codes 12 to 18 are the quiz views. Drag-n-drop items bind with
                // ImageOptionItemBinding, and the drag-n-match view binds with
                // QuizDragNMatchBindingImpl.
                case LAYOUT_LMSQUIZDRAGNDROPITEMVIEW: {
                    if ("layout/lms_quiz_drag_n_drop_item_view_0".equals(tag)) {
                        return new ImageOptionItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_drag_n_drop_item_view is invalid. Received: " + tag);
                }
                case LAYOUT_LMSQUIZDRAGNMATCHVIEW: {
                    if ("layout/lms_quiz_drag_n_match_view_0".equals(tag)) {
                        return new QuizDragNMatchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_drag_n_match_view is invalid. Received: " + tag);
                }
                case LAYOUT_LMSQUIZHOTSPOTVIEW: {
                    if ("layout/lms_quiz_hotspot_view_0".equals(tag)) {
                        return new HotspotBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_hotspot_view is invalid. Received: " + tag);
                }
                case LAYOUT_LMSQUIZMATCHITEMVIEW: {
                    if ("layout/lms_quiz_match_item_view_0".equals(tag)) {
                        return new MatchOptionItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_match_item_view is invalid. Received: " + tag);
                }
                case LAYOUT_LMSQUIZMULTISELECTVIEW: {
                    if ("layout/lms_quiz_multiselect_view_0".equals(tag)) {
                        return new MultiselectOptionsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_multiselect_view is invalid. Received: " + tag);
                }
                // lms_quiz_text_option binds with QuizRadioOptionBinding, while
                // lms_quiz_text_option_list_item binds with QuizTextOptionBinding. The exact tag
                // match keeps one from being built for the other's view.
                case LAYOUT_LMSQUIZTEXTOPTION: {
                    if ("layout/lms_quiz_text_option_0".equals(tag)) {
                        return new QuizRadioOptionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_text_option is invalid. Received: " + tag);
                }
                case LAYOUT_LMSQUIZTEXTOPTIONLISTITEM: {
                    if ("layout/lms_quiz_text_option_list_item_0".equals(tag)) {
                        return new QuizTextOptionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for lms_quiz_text_option_list_item is invalid. Received: " + tag);
                }
                // Codes 19 to 21 are three nugget attribute layouts, each with its own binding:
                // PostActionsBinding, NuggetActionsBinding and NuggetAttributesBinding.
                case LAYOUT_NUGGETATTRIBUTESLAYOUT: {
                    if ("layout/nugget_attributes_layout_0".equals(tag)) {
                        return new PostActionsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for nugget_attributes_layout is invalid. Received: " + tag);
                }
                case LAYOUT_NUGGETATTRIBUTESLAYOUTNEW: {
                    if ("layout/nugget_attributes_layout_new_0".equals(tag)) {
                        return new NuggetActionsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for nugget_attributes_layout_new is invalid. Received: " + tag);
                }
                case LAYOUT_NUGGETATTRIBUTESPINNEDLAYOUT: {
                    if ("layout/nugget_attributes_pinned_layout_0".equals(tag)) {
                        return new NuggetAttributesBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for nugget_attributes_pinned_layout is invalid. Received: " + tag);
                }
                // Among the survey codes 22 to 26, only survey_nps returns a class without the
                // Impl suffix.
                case LAYOUT_SURVEYIMAGE: {
                    if ("layout/survey_image_0".equals(tag)) {
                        return new SurveyImageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for survey_image is invalid. Received: " + tag);
                }
                case LAYOUT_SURVEYMCQQUESTION: {
                    if ("layout/survey_mcq_question_0".equals(tag)) {
                        return new SurveyMcqQuestionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for survey_mcq_question is invalid. Received: " + tag);
                }
                case LAYOUT_SURVEYNPS: {
                    if ("layout/survey_nps_0".equals(tag)) {
                        return new SurveyRatingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for survey_nps is invalid. Received: " + tag);
                }
                case LAYOUT_SURVEYTEXTQUESTION: {
                    if ("layout/survey_text_question_0".equals(tag)) {
                        return new SurveyTextQuestionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for survey_text_question is invalid. Received: " + tag);
                }
                case LAYOUT_SURVEYTITLEDESCRIPTIONQUESTION: {
                    if ("layout/survey_title_description_question_0".equals(tag)) {
                        return new SurveyTitleDescriptionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for survey_title_description_question is invalid. Received: " + tag);
                }
                // Codes 27 to 31 bind the comment, instruction and story views;
                // view_story_list_view returns PinnedStoryBinding.
                case LAYOUT_VIEWCOMMENTSITEM: {
                    if ("layout/view_comments_item_0".equals(tag)) {
                        return new CommentItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_comments_item is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWINSTRUCTIONITEMVIEW: {
                    if ("layout/view_instruction_item_view_0".equals(tag)) {
                        return new InstructionPageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_instruction_item_view is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWINSTRUCTIONPAGERVIEW: {
                    if ("layout/view_instruction_pager_view_0".equals(tag)) {
                        return new InstructionsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_instruction_pager_view is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWSTORYITEMVIEW: {
                    if ("layout/view_story_item_view_0".equals(tag)) {
                        return new StoryItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_story_item_view is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWSTORYLISTVIEW: {
                    if ("layout/view_story_list_view_0".equals(tag)) {
                        return new PinnedStoryBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException(
                            "The tag for view_story_list_view is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the id is absent from the table, since every stored code returns or
        // throws inside the switch.
        return null;
    }

    /**
     * Overload for layouts spread over several root views. Here the argument named layoutId is the
     * table key and the code goes into localizedLayoutId, the reverse of the naming in the
     * single-view overload.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                             View[] views, int layoutId) {
        // A null or empty array returns null before any indexing, so views[0] below cannot be out
        // of bounds.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is examined, and a null tag throws RuntimeException, as in
            // the single-view path.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path that does not throw returns null here, including a known layout with a tag,
        // because this overload constructs no binding.
        return null;
    }
}
