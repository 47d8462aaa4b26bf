/*
 * Inflates survey_text_question from the application context, themed as AppCompat, and checks that
 * SurveyTextQuestionBindingImpl exposes the question text, the answer input and the proceed button
 * under their ids, plus the root itself.
 */
package app.binding;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurveyTextQuestionBindingTest {

    /** The binding that the mapper builds for survey_text_question reaches each view by its id. */
    @Test
    public void bindsTheViewsOfTheSurveyTextQuestionLayout() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme is set on the application before inflating because the layout is inflated from
        // the application context, not from an activity.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        View root = LayoutInflater.from(app).inflate(LayoutIds.survey_text_question, null, false);
        SurveyTextQuestionBindingImpl binding = new SurveyTextQuestionBindingImpl(null, root);
        // assertSame rather than assertEquals: the binding must hold the very views inside this
        // root.
        assertSame(root.findViewById(ViewIds.textQuestion), binding.questionText);
        assertSame(root.findViewById(ViewIds.textAnswer), binding.answerInput);
        assertSame(root.findViewById(ViewIds.bt_proceed), binding.proceedButton);
        assertSame(root, binding.getRoot());
    }
}
