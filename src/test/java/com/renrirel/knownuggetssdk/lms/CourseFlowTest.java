package com.renrirel.knownuggetssdk.lms;

import static com.renrirel.knownuggetssdk.p04.KnData.idle;
import static com.renrirel.knownuggetssdk.p04.KnData.map;
import static com.renrirel.knownuggetssdk.p04.KnData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.lms.activities.LMSCardBaseActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSJourneyListActivity;
import com.renrirel.knownuggetssdk.lms.activities.LanguageSelectionActivity;
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics;
import com.renrirel.knownuggetssdk.p04.KnData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * The course flow on data in the database stand-in, for a signed-in user whose language the app
 * has set: the app's course page lists the user's courses, a course opens by its alias (as the
 * app's course screen asks) on its modules, the language can be changed there, its lessons play
 * card by card, and a journey lists its courses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseFlowTest {
    private final KnowNuggetsSDK sdk = KnowNuggetsSDK.getInstance();
    private Application app;
    private DatabaseReference org;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        KnData.freshSdk(app);
        KnData.signedIn(app, "u1");
        sdk.setUserLanguage(app, "eng", "eng");
        org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
    }

    @After
    public void signedOut() {
        KnData.stop(app);
    }

    /** A course (level-3) in English and Hindi whose English text has one module of two text cards. */
    private void course(String id, String title) {
        org.child("nuggets").child("courses").child(id).child("details").setValue(map("name", title, "author", "a1",
                "subType", "level-3", "totalCount", 2L, "languages", map(
                        "eng", map("title", title, "order", 1L), "hin", map("title", title + " (hi)", "order", 2L))));
        org.child("nuggets").child("courses").child(id).child("payload").child("eng").setValue(map("modules",
                map("m1", map("name", "Crossing", "order", 1L, "cards", map(
                        "k1", map("type", "text", "title", "Look left", "seq", 0L),
                        "k2", map("type", "text", "title", "Look right", "seq", 1L))))));
        idle();
    }

    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the course of the alias through the SDK entry and returns the screen it starts. */
    private Intent launched(Activity host, String alias) {
        org.child("courseAlias").child(alias).setValue(alias.equals("journey") ? "j1" : "c1");
        idle();
        sdk.launchLMSCourseView(host, alias, false, new KnowNuggetsSDK.LMSCourseViewCallBack() {
            @Override
            public void onLMSCourseSuccess() {
            }

            @Override
            public void onLMSCourseFailed() {
                throw new AssertionError("no course " + alias);
            }

            @Override
            public void onCourseFinishedAnalytics(LMSCourseAnalytics analytics) {
            }
        });
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theAppsCoursePageListsTheUsersCourseAndItsRowOpensTheCourse() {
        course("c1", "Road safety");
        org.child("userFeed").child("org1-u1").child("courses").child("c1")
                .setValue(map("createdAt", 5L, "classificationType", "courses"));
        Activity host = host();

        host.setContentView(in.swiggy.deliveryapp.R.layout.know_my_courses_page);
        idle();
        View first = row(host.findViewById(ViewIds.lms_rv_course_list), 0);

        assertEquals("Road safety", ((TextView) first.findViewById(ViewIds.tvModuleTitle)).getText().toString());
        assertEquals("2 Lessons", ((TextView) first.findViewById(ViewIds.tvCourseCount)).getText().toString());
        first.findViewById(ViewIds.clLMSMain).performClick();
        assertEquals(LMSCourseModulesActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheCoursesLanguageIsConfirmedSavedAndReopensTheCourse() {
        course("c1", "Road safety");
        LMSCourseModulesActivity modules = Robolectric.buildActivity(LMSCourseModulesActivity.class,
                launched(host(), "safety")).setup().get();
        idle();
        modules.findViewById(ViewIds.languageLayout).performClick();
        Intent languageIntent = shadowOf(modules).getNextStartedActivity();
        assertEquals("c1", languageIntent.getStringExtra("lmsID"));
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class, languageIntent)
                .setup().get();
        RecyclerView list = languages.findViewById(ViewIds.languageRv);
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 1).performClick();
        languages.findViewById(ViewIds.proceedBtn).performClick();
        // Switching from the saved English asks first.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(languages.isFinishing());
        assertEquals("hin", ((Map<?, ?>) read(org.child("userFeed").child("org1-u1").child("courses").child("c1"))).get("lang"));
        assertEquals(LMSCourseModulesActivity.class.getName(),
                shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lessonsPlayCardByCardAndTheLastCardCompletesTheModule() {
        course("c1", "Road safety");
        LMSCourseModulesActivity modules = Robolectric.buildActivity(LMSCourseModulesActivity.class,
                launched(host(), "safety")).setup().get();
        idle();
        modules.findViewById(ViewIds.tvStartLessons).performClick();
        LMSCardBaseActivity cards = Robolectric.buildActivity(LMSCardBaseActivity.class,
                shadowOf(modules).getNextStartedActivity()).setup().get();
        idle();
        DatabaseReference progress = org.child("progressLMS").child("org1-u1").child("c1").child("m1");

        assertEquals("Crossing", ((TextView) cards.findViewById(ViewIds.tvPlaylistTitle)).getText().toString());
        assertEquals("k1", cards.getCards().get(cards.getPosition()).get("key"));
        assertNotNull(read(progress.child("cardProgress").child("k1").child("consumedAt")));
        cards.findViewById(ViewIds.ivNext).performClick();
        idle();
        assertEquals("k2", cards.getCards().get(cards.getPosition()).get("key"));
        cards.findViewById(ViewIds.ivNext).performClick();
        idle();

        assertNotNull(read(progress.child("consumedAt")));
        assertTrue(cards.isFinishing());
    }

    @Test
    public void aJourneyListsItsCoursesAndStartsWithTheFirst() {
        course("c1", "Road safety");
        course("c2", "Night riding");
        org.child("nuggets").child("courses").child("j1").child("details").setValue(map("name", "Rider basics",
                "author", "a1", "subType", "level-4", "totalCount", 2L,
                "languages", map("eng", map("title", "Rider basics")),
                "courses", map("c1", map("seq", 0L), "c2", map("seq", 1L))));
        Intent journeyIntent = launched(host(), "journey");
        assertEquals(LMSJourneyListActivity.class.getName(), journeyIntent.getComponent().getClassName());

        LMSJourneyListActivity journey = Robolectric.buildActivity(LMSJourneyListActivity.class, journeyIntent).setup().get();
        idle();

        assertEquals("Rider basics", ((TextView) journey.findViewById(ViewIds.tvCourseJourneyTitle2)).getText().toString());
        assertEquals(2, ((RecyclerView) journey.findViewById(ViewIds.rvJourneyList)).getAdapter().getItemCount());
        journey.findViewById(ViewIds.tvStartJourney).performClick();
        assertEquals(LMSCourseModulesActivity.class.getName(),
                shadowOf(journey).getNextStartedActivity().getComponent().getClassName());
    }
}
