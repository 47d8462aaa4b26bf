/*
 * Drives a quiz nugget through NuggetView and checks what the quiz shows and sends. The test
 * builds a two-question payload with mcq and initializes a NuggetView on a plain screen. It then
 * clicks an option for each question, with an idle call after each click so the next question or
 * the score dialog can be read. Pressing the dialog's positive button must record the quiz as
 * consumed and finish the screen. Those records are read back from the database resolved for
 * "analytics".
 */
package com.renrirel.knownuggetssdk.views.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.nugget.NuggetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.database.DatabaseConnector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuizViewTest {

    /**
     * Runs after every test, handing the application context to KnData.stop before the next test
     * starts.
     */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a scored yes/no question whose answer holds the expected option as a string, "1" or
     * "2" in the test below.
     */
    private static QuestionItem mcq(String text, String answer) {
        QuestionItem q = new QuestionItem();
        q.setType("mcq");
        q.setText(text);
        q.setOptions(Arrays.asList("Yes", "No"));
        q.setAnswer(answer);
        q.setScored(true);
        return q;
    }

    /** A quiz opened in the nugget screen sends each chosen option, scores the scored questions and records the quiz as consumed. */
    @Test
    public void answeredQuizShowsTheScoreAndIsRecorded() {
        KnowBackend.signedIn();
        Payload payload = new Payload();
        payload.setQuestions(new ArrayList<>(Arrays.asList(mcq("Stop at a red light?", "1"), mcq("Ride on the footpath?", "2"))));
        Nugget quiz = new Nugget();
        quiz.setKey("q9");
        quiz.setName("Road quiz");
        quiz.setType("quiz");
        quiz.setClassificationType("quiz");
        quiz.setPayload(payload);

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NuggetView nuggetView = new NuggetView(screen);
        screen.setContentView(nuggetView);
        // initialize is expected to return true for a nugget whose type and classification are
        // both "quiz". After it, the NuggetView exposes the QuizView in quizView.
        assertTrue(nuggetView.initialize(quiz, false, false, screen));
        KnowBackend.idle();
        QuizView view = nuggetView.quizView;
        assertEquals("Stop at a red light?", ((TextView) view.findViewById(ViewIds.question)).getText().toString());

        LinearLayout options = view.findViewById(ViewIds.random_mcq);
        // Both clicks hit the option view with id 1. Against answers "1" and "2", the first is
        // right and the second wrong, which gives "You scored 1/2".
        options.findViewById(1).performClick(); // right
        KnowBackend.idle();
        assertEquals("Ride on the footpath?", ((TextView) view.findViewById(ViewIds.question)).getText().toString());
        options.findViewById(1).performClick(); // wrong
        KnowBackend.idle();

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You scored 1/2", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KnowBackend.idle();

        DatabaseReference analytics = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(screen),
                DatabaseConnector.INSTANCE.resolveDbUrl(screen, "analytics")).getReference();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> responses = (Map<String, Map<String, Object>>) KnData.read(analytics.child("quizResponseRequest"));
        // Each answered question is expected to leave one entry under quizResponseRequest, so two
        // answers give a size of 2. The consumed event is then matched by nuggetId q9.
        assertEquals(responses.toString(), 2, responses.size());
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> events = (Map<String, Map<String, Object>>) KnData.read(analytics.child("analyticsRequest"));
        assertTrue(String.valueOf(events), events.values().stream().anyMatch(e -> "q9".equals(e.get("nuggetId")) && "consumed".equals(e.get("event"))));
        assertTrue(screen.isFinishing());
    }
}
