/*
 * Runs a quiz with one section through NuggetView: an option is chosen, OK is pressed, the confirm
 * dialog is accepted, and the request written under newQuizResponseRequest in the analytics
 * database is read back. There must be exactly one request, carrying the quiz key and one answer
 * with question 0, response "2" and section s1, and the view's listener must get one completed
 * response.
 */
package com.renrirel.knownuggetssdk.views.survey;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.nuggetDetail.NuggetDetailResponse;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseConnector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurveySubmitTest {

    @After
    public void forgetDatabase() {
        // Runs after each test, even a failed one, against the application context.
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A survey opened in the nugget screen sends the chosen option of its section and hands the completed response to the screen. */
    @Test
    public void answeredSurveyIsSentAndReportedCompleted() {
        KnowBackend.signedIn();
        HashMap<String, Object> sections = new HashMap<>();
        // Section s1, named "Shift", holds one mcq question with the options Safe and Unsafe, and
        // its nextSection is "submit".
        sections.put("s1", new HashMap<>(map("name", "Shift", "nextSection", "submit", "questions",
                new ArrayList<>(Arrays.asList(new HashMap<>(map("type", "mcq", "text", "How safe do you feel at night?",
                        "options", new ArrayList<>(Arrays.asList("Safe", "Unsafe")))))))));
        Nugget survey = new Nugget();
        survey.setKey("s9");
        survey.setName("Night shifts");
        survey.setType("quiz");
        survey.setClassificationType("general");
        survey.setSections(sections);
        // The survey starts at section s1, the only one defined.
        survey.setInitSection("s1");

        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<NuggetDetailResponse> reported = new ArrayList<>();
        NuggetView nuggetView = new NuggetView(screen);
        screen.setContentView(nuggetView);
        // Each response the view hands to its listener is collected for the checks at the end.
        nuggetView.setNuggetDetailResponseListener(reported::add);
        assertTrue(nuggetView.initialize(survey, false, false, screen));
        // Idle, layout, then idle again, so the section's question views exist before the buttons
        // are collected.
        KnowBackend.idle();
        KnowBackend.layOut(nuggetView);
        KnowBackend.idle();

        List<RadioButton> radios = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        collect(nuggetView.surveyView, radios, buttons);
        // Exactly two radio buttons, one per option of the only question.
        assertEquals(2, radios.size());
        // Index 1 is "Unsafe", the second option; it is sent as response "2".
        radios.get(1).performClick();
        // OK is found by the text of the platform's ok string, and the first matching button is
        // clicked.
        buttons.stream().filter(b -> b.getText().toString().equals(screen.getString(android.R.string.ok))).findFirst().get().performClick();
        KnowBackend.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the dialog's positive button sends the response; idling lets the write and the
        // callback finish.
        KnowBackend.idle();

        // The analytics database is reached through the url DatabaseConnector resolves for
        // "analytics" on the SDK's app instance.
        DatabaseReference analytics = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(screen),
                DatabaseConnector.INSTANCE.resolveDbUrl(screen, "analytics")).getReference();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> sent = (Map<String, Map<String, Object>>) KnData.read(analytics.child("newQuizResponseRequest"));
        // The message prints what was sent, so a failure shows every request found.
        assertEquals(String.valueOf(sent), 1, sent.size());
        // The single request is read without knowing the key it was stored under.
        Map<String, Object> request = sent.values().iterator().next();
        assertEquals("s9", request.get("quizId"));
        // Question 0 is written as 0L because map equality compares boxed values, and an Integer 0
        // never equals a Long 0.
        assertEquals(Arrays.asList(map("question", 0L, "response", "2", "sectionID", "s1")), request.get("answers"));
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).isCompleted());
    }

    /**
     * RadioButton is tested before Button because every RadioButton is also a Button; the walk
     * then goes through each child of every view group.
     */
    private static void collect(android.view.View v, List<RadioButton> radios, List<Button> buttons) {
        if (v instanceof RadioButton) {
            radios.add((RadioButton) v);
        } else if (v instanceof Button) {
            buttons.add((Button) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), radios, buttons);
            }
        }
    }
}
