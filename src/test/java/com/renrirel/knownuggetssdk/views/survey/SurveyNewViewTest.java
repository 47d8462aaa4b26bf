/*
 * Checks that a survey with one two-option question, built by nightShifts, shows its question and
 * both options when a course playlist opens it in SurveyNuggetActivity and when the older
 * SurveyView shows it directly, and that the older view will not submit an unanswered survey. Each
 * screen is signed in first and is then idled and laid out before its texts are read.
 */
package com.renrirel.knownuggetssdk.views.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.SurveyNuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.modelClasses.PlaylistResponse;
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurveyNewViewTest {

    /** A general quiz in a course playlist opens the survey screen, which shows its first question. */
    @Test
    public void playlistSurveyShowsItsFirstQuestion() {
        KnowBackend.signedIn();
        // Type "quiz" with classification "general" is what this test sets for the playlist path;
        // the older-view tests use type "survey".
        Nugget survey = nightShifts("s1", "quiz");
        survey.setClassificationType("general");
        PlaylistResponse course = new PlaylistResponse();
        course.setNuggets(new ArrayList<>(Arrays.asList(survey)));
        course.setCount(1);
        course.setCourseId("c1");
        course.setStatus(200);

        // The extras that the course screen hands the playlist.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class)
                .putExtra("isFromCourse", true).putExtra("coursesResponse", course)
                .putExtra("position", 0).putExtra("courseType", "ongoing");
        // Setting up the playlist starts the survey screen for a result on its own, and the test
        // reads that intent from the shadow.
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, open).setup().get();
        Intent surveyIntent = shadowOf(playlist).getNextStartedActivityForResult().intent;
        assertEquals(SurveyNuggetActivity.class.getName(), surveyIntent.getComponent().getClassName());

        SurveyNuggetActivity screen = Robolectric.buildActivity(SurveyNuggetActivity.class, surveyIntent).setup().get();
        // Two rounds of idling and layout, so work posted during the first layout is also run and
        // laid out before the texts are read.
        KnowBackend.idle();
        KnowBackend.layOut(screen.surveyView);
        KnowBackend.idle();
        KnowBackend.layOut(screen.surveyView);
        List<String> shown = KnowBackend.texts(screen.surveyView);
        // The message is the list of shown texts, so a failure prints what was on screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("How safe do you feel at night?", "Safe", "Unsafe")));
    }

    /** The older survey screen (no screen in the program hosts it) shows the survey's first question. */
    @Test
    public void olderSurveyShowsItsFirstQuestion() {
        // Each older-view test builds its survey with its own key: s2 here and s3 in the next
        // test.
        SurveyView view = olderSurvey("s2");
        KnowBackend.idle();
        KnowBackend.layOut(view);
        List<String> shown = KnowBackend.texts(view);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("How safe do you feel at night?", "Safe", "Unsafe")));
    }

    /** Submitting the older survey with its question unanswered asks for every answer instead of sending. */
    @Test
    public void olderSurveySubmittedUnansweredAsksForTheAnswer() {
        SurveyView view = olderSurvey("s3");
        ArrayList<android.view.View> ok = new ArrayList<>();
        // The OK button is found by its text, and the first match is clicked.
        view.findViewsWithText(ok, "OK", android.view.View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The toast is the only reply checked; the test does not answer the question before
        // clicking.
        assertEquals("All fields are mandatory", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The older survey screen showing the "Night shifts" survey of the given key, signed in, hosted by a plain activity. */
    private static SurveyView olderSurvey(String key) {
        // Sign-in comes first, since the view is initialized with the survey right after it is
        // built.
        KnowBackend.signedIn();
        Nugget survey = nightShifts(key, "survey");
        survey.setAuthor("a1");

        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        SurveyView view = new SurveyView(host);
        host.setContentView(view);
        // The view is attached to the host before initialize, which gets the survey and the host
        // activity.
        view.initialize(survey, host);
        KnowBackend.idle();
        KnowBackend.layOut(view);
        return view;
    }

    /** The "Night shifts" survey of the given key and type: one two-option question. */
    private static Nugget nightShifts(String key, String type) {
        // One "mcq" question with the options Safe and Unsafe, wrapped in a payload; only the key
        // and the type differ between callers.
        QuestionItem question = new QuestionItem();
        question.setType("mcq");
        question.setText("How safe do you feel at night?");
        question.setOptions(Arrays.asList("Safe", "Unsafe"));
        Payload payload = new Payload();
        payload.setQuestions(new ArrayList<>(Arrays.asList(question)));
        Nugget survey = new Nugget();
        survey.setKey(key);
        survey.setName("Night shifts");
        survey.setType(type);
        survey.setPayload(payload);
        return survey;
    }
}
