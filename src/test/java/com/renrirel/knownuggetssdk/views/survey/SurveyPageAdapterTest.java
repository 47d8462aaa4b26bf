/*
 * Checks that SurveyPageAdapter picks a fragment for each question type and that choosing an
 * option on a multiple-choice page stores the choice on its QuestionItem, reports the matching
 * branch and then proceeds. The listener records each callback as a string in events, in order, so
 * one list comparison checks which callbacks ran and their order. The pager sits in a
 * FragmentActivity, and the main looper is idled so that pages exist before their views are
 * searched.
 */
package com.renrirel.knownuggetssdk.views.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SurveyPageAdapterTest {

    /**
     * Callbacks in the order they arrived; JUnit makes a new test instance per test, so the list
     * starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    private final SurveyPageAdapter.SurveyItemSelectionListener listener = new SurveyPageAdapter.SurveyItemSelectionListener() {
        @Override
        public void onSurveyQuestionLoaded(QuestionItem questionItem) {
            events.add("loaded:" + questionItem.getText());
        }

        @Override
        public void onRatingSelected(HashMap<String, Object> ratingValue, String questionType, boolean isFinal) {
            events.add("rating:" + questionType);
        }

        @Override
        public void onMcqSelected(HashMap<String, Object> mcqSelection, String questionType) {
            // The branch is looked up under "-" plus the reported type: when the listener gets
            // "2", it reads key "-2" and logs "mcq:2->evening-section".
            events.add("mcq:" + questionType + "->" + mcqSelection.get("-" + questionType));
        }

        @Override
        public void onProceedClicked(QuestionItem questionItem) {
            events.add("proceed:" + questionItem.getText());
        }

        @Override
        public void onMcqMultiSelected(HashMap<String, Object> mcqMultiSelection, String questionType, boolean isFinal) {
            events.add("multi:" + questionType);
        }
    };

    /**
     * A bare question with only its type and text, enough for the adapter to choose a fragment.
     */
    private static QuestionItem question(String type, String text) {
        QuestionItem item = new QuestionItem();
        item.setType(type);
        item.setText(text);
        return item;
    }

    /**
     * Pre-order depth-first walk: the root is checked before its children, so the list follows
     * on-screen child order.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void choiceIsStoredBranchedAndProceeds() {
        QuestionItem mcq = question("MCQ", "Which shift?");
        mcq.setOptions(Arrays.asList("Morning", "Evening"));
        HashMap<String, Object> branches = new HashMap<>();
        // The branch map keys the second option as "-2"; see the listener's lookup above.
        branches.put("-2", "evening-section");
        mcq.setConditionMap(branches);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Fragment pages are added into the pager by its view id, so it needs an id before the
        // adapter is set.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        SurveyPageAdapter adapter = new SurveyPageAdapter(activity.getSupportFragmentManager(),
                Arrays.asList(mcq, question("rating", "How was it?"), question("unknown", "Anything else?")), listener);
        pager.setAdapter(adapter);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter.getItem(0) instanceof McqInputFragment);
        assertTrue(adapter.getItem(1) instanceof RatingFragment);
        // The unknown type falls back to a text-input page.
        assertTrue(adapter.getItem(2) instanceof TextInputFragment);

        View page = pager.getChildAt(0);
        // The second radio button is Evening; the stored index is "1", while the listener is
        // called with "2", as the expected events show.
        find(page, RadioButton.class, new ArrayList<>()).get(1).performClick();
        assertEquals("1", mcq.getUserOptionIndex());
        assertEquals("Evening", mcq.getUserAnswer());

        // RadioButton is itself a Button, so radio buttons are filtered out to reach the page's
        // proceed button.
        find(page, Button.class, new ArrayList<>()).stream()
                .filter(b -> !(b instanceof RadioButton)).findFirst().get().performClick();
        // Only the first question reports being loaded before proceed; the rating and text pages
        // add no events.
        assertEquals(Arrays.asList("loaded:Which shift?", "mcq:2->evening-section", "proceed:Which shift?"), events);
    }
}
