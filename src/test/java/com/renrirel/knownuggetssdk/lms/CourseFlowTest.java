/*
 * Robolectric tests of the SDK's learning flow, on course data written into the secondary database
 * under the signed-in user's organization node. Before each test the SDK is made fresh, u1 signs
 * in, the user language is set to eng and org is resolved; after each test, any lesson that was
 * played gets time for its delayed completion work before the SDK stops. Helpers write course,
 * journey and quiz data, open a course through its alias and the SDK's launch call, and play
 * lesson m1 of course c1, keeping the module screen and the share id for later progress paths. The
 * view helpers force measure and layout so that rows and nested views can be found. Assertions
 * read what the screens wrote: feed entries, progress under the share, completed entries, and
 * request nodes in the analytics and RPC databases.
 */
package com.renrirel.knownuggetssdk.lms;

import static com.renrirel.knownuggetssdk.testing.KnData.idle;
import static com.renrirel.knownuggetssdk.testing.KnData.map;
import static com.renrirel.knownuggetssdk.testing.KnData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.lms.activities.LMSCardBaseActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSJourneyListActivity;
import com.renrirel.knownuggetssdk.lms.activities.LanguageSelectionActivity;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseFBHelper;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView;
import com.renrirel.knownuggetssdk.lms.views.coursecards.VideoCardView;
import com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard.QuizCardView;
import com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard.QuizResultView;
import com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard.QuizTextOptionView;
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics;
import com.renrirel.knownuggetssdk.onboarding.OnBoardingTransitionActivity;
import com.renrirel.knownuggetssdk.testing.KnData;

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
import java.util.Arrays;
import java.util.Map;

import app.database.DatabaseConnector;

/**
 * The course flow on data in the database stand-in, for a signed-in user whose language the app
 * has set: the app's course page lists the user's courses, a course opens by its alias (as the
 * app's course screen asks) on its modules, the language can be changed there, its lessons play
 * card by card (a card not yet consumed holds the lesson; quiz, survey, SCORM and hotspot cards
 * complete on their own steps), and a journey lists its courses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseFlowTest {
    /**
     * The SDK singleton, used to set the language, launch screens and get the app instance for the
     * analytics database.
     */
    private final KnowNuggetsSDK sdk = KnowNuggetsSDK.getInstance();
    private Application app;
    /**
     * clientOrganizations/<the user's organization> in the secondary database; every course,
     * alias, feed and progress path in these tests hangs from it.
     */
    private DatabaseReference org;
    /** What the course screen last reported to the app on closing. */
    private LMSCourseAnalytics finished;
    /** The module list that {@link #lesson} opened, and the share of course c1 that it opened. */
    private org.robolectric.android.controller.ActivityController<LMSCourseModulesActivity> modules;
    /**
     * shareId read from the user's feed entry for c1 after launch; cardProgress and the quiz
     * progress key on it.
     */
    private String share;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        KnData.freshSdk(app);
        KnData.signedIn(app, "u1");
        // Both language arguments are eng, and course() writes only an English payload, so lessons
        // play from it.
        sdk.setUserLanguage(app, "eng", "eng");
        // The organization is read only after sign-in, so it belongs to the signed-in user.
        org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
    }

    @After
    public void signedOut() throws InterruptedException {
        // The finished count of a played course recounts once its progress has been quiet for half a second: here, not in a later test.
        if (modules != null) {
            // This is a real sleep and not looper time, and 800 ms passes the half-second quiet
            // period; idle then runs what that delay posted. It only happens when lesson() was
            // used.
            Thread.sleep(800);
            idle();
        }
        KnData.stop(app);
    }

    /** A course (level-3) in English and Hindi whose English text has one module (lesson) of two text cards. */
    private void course(String id, String title) {
        // totalCount 1 matches the single module and is shown on the course page as "1 Lessons";
        // eng has order 1 and hin order 2, so Hindi is the second row in the language list.
        org.child("nuggets").child("courses").child(id).child("details").setValue(map("name", title, "author", "a1",
                "subType", "level-3", "totalCount", 1L, "languages", map(
                        "eng", map("title", title, "order", 1L), "hin", map("title", title + " (hi)", "order", 2L))));
        // Only the eng payload is written; hin appears only under languages, which is enough for
        // choosing and saving it.
        org.child("nuggets").child("courses").child(id).child("payload").child("eng").setValue(map("modules",
                map("m1", map("title", "Crossing", "order", 1L, "cards", map(
                        "k1", map("type", "text", "title", "Look left", "seq", 0L),
                        "k2", map("type", "text", "title", "Look right", "seq", 1L))))));
        // Lets the writes settle before the caller opens any screen.
        idle();
    }

    /** Journey j1 ("Rider basics") of the courses c1 and c2, in that order. */
    private void journeyOfTwoCourses() {
        course("c1", "Road safety");
        course("c2", "Night riding");
        // The journey has subType level-4 and lists its courses by id with seq 0 and 1, so c1
        // ("Road safety") comes first; totalCount 2 matches the two courses.
        org.child("nuggets").child("courses").child("j1").child("details").setValue(map("name", "Rider basics",
                "author", "a1", "subType", "level-4", "totalCount", 2L,
                "languages", map("eng", map("title", "Rider basics")),
                "courses", map("c1", map("seq", 0L), "c2", map("seq", 1L))));
    }

    private Activity host() {
        // A plain resumed Activity to launch from; its shadow records the intent the SDK starts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the course of the alias through the SDK entry and returns the screen it starts. */
    private Intent launched(Activity host, String alias) {
        // The alias maps to a course id under courseAlias: "journey" to j1, and any other alias to
        // c1.
        org.child("courseAlias").child(alias).setValue(alias.equals("journey") ? "j1" : "c1");
        idle();
        // A failed lookup throws, so an alias that does not resolve fails the test; the finished
        // analytics are kept in finished for the completion test.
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
                finished = analytics;
            }
        });
        idle();
        // The screen the SDK started from host is returned as an intent, for the caller to build.
        return shadowOf(host).getNextStartedActivity();
    }

    private static String title(View courseRow) {
        return ((TextView) courseRow.findViewById(ViewIds.tvModuleTitle)).getText().toString();
    }

    /**
     * Measuring exactly 480 by 2000 and laying out makes the layout manager bind rows, and
     * findViewByPosition returns null for a position that is not bound. Laying out again on each
     * call makes the row reflect the adapter's current data.
     */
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

        // Inflating the course page starts its list loading from the user's feed, and idle lets
        // the reads and writes finish.
        host.setContentView(in.swiggy.deliveryapp.R.layout.know_my_courses_page);
        idle();
        View first = row(host.findViewById(ViewIds.lms_rv_course_list), 0);

        assertEquals("Road safety", ((TextView) first.findViewById(ViewIds.tvModuleTitle)).getText().toString());
        // "1 Lessons" comes from the course's totalCount of 1.
        assertEquals("1 Lessons", ((TextView) first.findViewById(ViewIds.tvCourseCount)).getText().toString());
        // A course seen for the first time is marked received, with a "received" analytics request.
        assertEquals(true, ((Map<?, ?>) read(org.child("userFeed").child("org1-u1").child("courses").child("c1"))).get("isReceived"));
        Map<?, ?> requests = (Map<?, ?>) read(FirebaseDatabase.getInstance(sdk.getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("LMSAnalyticRequests"));
        assertTrue(requests.values().stream().anyMatch(r -> "received".equals(((Map<?, ?>) r).get("type"))
                && "c1".equals(((Map<?, ?>) r).get("courseId"))));
        // Clicking a row's main layout should start the modules screen.
        first.findViewById(ViewIds.clLMSMain).performClick();
        assertEquals(LMSCourseModulesActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCourseOfferedInNeitherTheUsersNorItsDefaultLanguageIsStillListed() {
        // The user and its second language are Hindi, while the course offers only tam; the course
        // must still make one listed row.
        sdk.setUserLanguage(app, "hin", "hin");
        org.child("nuggets").child("courses").child("c1").child("details").setValue(map("name", "Road safety", "author", "a1",
                "subType", "level-3", "totalCount", 1L, "languages", map("tam", map("title", "Saalai paathukaappu", "order", 1L))));
        org.child("userFeed").child("org1-u1").child("courses").child("c1")
                .setValue(map("createdAt", 5L, "classificationType", "courses"));
        Activity host = host();

        host.setContentView(in.swiggy.deliveryapp.R.layout.know_my_courses_page);
        idle();
        RecyclerView list = host.findViewById(ViewIds.lms_rv_course_list);

        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(row(list, 0));
    }

    @Test
    public void theCoursePagesSearchListsTheCoursesTheSearchFinds() throws Exception {
        course("c1", "Road safety");
        org.child("userFeed").child("org1-u1").child("courses").child("c1")
                .setValue(map("createdAt", 5L, "classificationType", "courses"));
        // c7 sits under the top-level nuggets node, outside the organization's courses, and
        // carries the organization as a field; the search is expected to find it there.
        KnData.secondaryRoot(app).child("nuggets").child("c7").setValue(map("name", "Helmet care", "subType", "level-3",
                "organization", Helper.getOrganization(app), "languages", map("eng", map("title", "Helmet care"))));
        idle();
        Activity host = host();
        host.setContentView(in.swiggy.deliveryapp.R.layout.know_my_courses_page);
        idle();
        TextView search = host.findViewById(ViewIds.etSearch);

        // The field is focused before its text is set.
        search.requestFocus();
        search.setText("helmet");
        RecyclerView list = host.findViewById(ViewIds.lms_rv_course_list);
        // The search starts once typing has paused for two seconds (on a timer thread).
        Thread.sleep(2000);
        // Polls up to 50 times at 100 ms, 5 s in all, running the main looper each time, until the
        // first row shows the result.
        for (int i = 0; i < 50 && !"Helmet care".equals(title(row(list, 0))); i++) {
            Thread.sleep(100);
            idle();
        }

        // The results replace the list, leaving only the course that was found.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Helmet care", title(row(list, 0)));
    }

    @Test
    public void aCompletedCourseEntryWithoutACreationTimeIsReportedAsFailed() {
        // The completedFeed entry has classificationType but no createdAt.
        org.child("completedFeed").child("org1-u1").child("courses").child("c1").setValue(map("classificationType", "courses"));
        idle();
        int[] failed = new int[1];
        // Only failures are counted; the other callbacks do nothing.
        LMSCourseFBHelper.Companion.fetchLMSCourse(app, "c1", true, new LMSCourseListView.LMSFBCallback() {
            public void onLMSDataReceived(java.util.HashMap<String, Object> data, boolean isLocal) {}
            public void onLMSDataChanged(java.util.HashMap<String, Object> data) {}
            public void onLMSDataDeleted(java.util.HashMap<String, Object> data) {}
            public void onLMSDataFailed() { failed[0]++; }
        });
        // Step the main looper a bounded number of times: a read that repeats itself never empties it.
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).runOneTask();

        // Exactly one failure is reported, and the looper ends up empty, so the lookup does not
        // keep reposting itself.
        assertEquals(1, failed[0]);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void aDetailsChangeAfterTheFeedEntryChangedIsNotReportedAgain() {
        course("c1", "Road safety");
        DatabaseReference entry = org.child("userFeed").child("org1-u1").child("courses").child("c1");
        entry.setValue(map("createdAt", 5L, "classificationType", "courses"));
        idle();
        int[] reports = new int[1];
        // Both first listing and changes add to the same counter.
        LMSCourseFBHelper.Companion.setListenerForLMSCourse(app, false, 10, new LMSCourseListView.LMSFBCallback() {
            public void onLMSDataReceived(java.util.HashMap<String, Object> data, boolean isLocal) { reports[0]++; }
            public void onLMSDataChanged(java.util.HashMap<String, Object> data) { reports[0]++; }
            public void onLMSDataDeleted(java.util.HashMap<String, Object> data) {}
            public void onLMSDataFailed() {}
        });
        idle();
        // Adding lang changes the feed entry itself, which should count as one change.
        entry.child("lang").setValue("eng");
        idle();

        // Renaming the course in its details after that should not add another report.
        org.child("nuggets").child("courses").child("c1").child("details").child("name").setValue("Road rules");
        idle();

        // Once when listed and once when its feed entry changed.
        assertEquals(2, reports[0]);
    }

    @Test
    public void aCourseArrivingAfterTheCoursePageClosedIsNotMarkedReceived() {
        course("c1", "Road safety");
        course("c2", "Night riding");
        DatabaseReference courses = org.child("userFeed").child("org1-u1").child("courses");
        courses.child("c1").setValue(map("createdAt", 5L, "classificationType", "courses"));
        Activity host = host();
        host.setContentView(in.swiggy.deliveryapp.R.layout.know_my_courses_page);
        idle();

        // Replacing the content view detaches the course page before c2 arrives in the feed.
        host.setContentView(new View(host));
        courses.child("c2").setValue(map("createdAt", 6L, "classificationType", "courses"));
        idle();

        // No isReceived is written for c2, so the detached page no longer marks new courses.
        assertNull(read(courses.child("c2").child("isReceived")));
    }

    /** Opens course c1 on its modules and switches its language from English to Hindi, confirming the switch. */
    private LanguageSelectionActivity hindiChosen() {
        // Course c1 is opened through the alias "safety", as the app would open it.
        LMSCourseModulesActivity modules = Robolectric.buildActivity(LMSCourseModulesActivity.class,
                launched(host(), "safety")).setup().get();
        idle();
        modules.findViewById(ViewIds.languageLayout).performClick();
        Intent languageIntent = shadowOf(modules).getNextStartedActivity();
        // The language screen is told which course it is for through lmsID.
        assertEquals("c1", languageIntent.getStringExtra("lmsID"));
        LanguageSelectionActivity languages = Robolectric.buildActivity(LanguageSelectionActivity.class, languageIntent)
                .setup().get();
        RecyclerView list = languages.findViewById(ViewIds.languageRv);
        // The two rows are the course's eng and hin languages.
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is Hindi, because of its order 2.
        row(list, 1).performClick();
        languages.findViewById(ViewIds.proceedBtn).performClick();
        // Switching from the saved English asks first.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tv_button).performClick();
        // Two seconds of looper time let the steps posted after confirming run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return languages;
    }

    @Test
    public void changingTheCoursesLanguageIsConfirmedSavedAndReopensTheCourse() {
        course("c1", "Road safety");
        LanguageSelectionActivity languages = hindiChosen();

        // The language screen finishes, hin is saved on the user's feed entry for c1, and the
        // modules screen is started again.
        assertTrue(languages.isFinishing());
        assertEquals("hin", ((Map<?, ?>) read(org.child("userFeed").child("org1-u1").child("courses").child("c1"))).get("lang"));
        assertEquals(LMSCourseModulesActivity.class.getName(),
                shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLanguageChosenDuringOnboardingIsKeptInTheOnboardingProgress() {
        course("c1", "Road safety");
        // The onboarding alias "welcome" points to course c1 of type courses.
        org.child("onboardingAlias").child("welcome").setValue(map("nuggetID", "c1", "type", "courses"));
        Activity host = host();
        sdk.launchOnBoardingView(host, "welcome", false, null);
        // The onboarding transition is built from the intent the SDK started, and two seconds of
        // looper time let it go on.
        Robolectric.buildActivity(OnBoardingTransitionActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        hindiChosen();

        // Chosen during onboarding, the language is saved under progressOB for c1 and the user.
        assertEquals("hin", read(org.child("progressOB").child("c1").child("org1-u1").child("lang")));
    }

    /** A course's lesson played card by card: text, video overlay, quiz, survey with a free-text question. */
    @Test
    public void aCoursePlayedCardByCardRecordsItsProgressAndEndsCompleted() throws Exception {
        // k1 stays the text card "Look left" at seq 0; k2 becomes a video-overlay card, k3 a quiz
        // answered by its first option, and k4 a survey with one free-text question, four cards in
        // all.
        LMSCardBaseActivity cards = lesson("k2", map("type", "videoOverlay", "seq", 1L, "payload", map("youtube", Arrays.asList(map("id", "v1")))),
                "k3", helmetQuiz("1", 2L), "k4", map("type", "survey", "seq", 3L, "title", "Rider survey", "payload", map("initSection", "s1",
                        "sections", map("s1", map("name", "About you", "nextSection", "submit",
                                "questions", Arrays.asList(map("type", "text", "text", "Anything to add?")))))));
        ViewGroup card = cards.findViewById(ViewIds.flContainer);
        // The card screen's title is module m1's title.
        assertEquals("Crossing", ((TextView) cards.findViewById(ViewIds.tvPlaylistTitle)).getText().toString());
        // Next leaves the first text card.
        cards.findViewById(ViewIds.ivNext).performClick();
        // The overlay card's video ends: the card is consumed and the quiz follows.
        first(card, com.renrirel.knownuggetssdk.youtubePlayer.YoutubePlayerIFrameView.class).events
                .onStateChange(com.renrirel.knownuggetssdk.youtubePlayer.YoutubePlayerIFrameView.STATE_ENDED);
        // Layout is needed before the quiz options can be found and clicked.
        layOut(cards);
        // The first option, "Always", is answer "1", so the quiz passes.
        first(card, QuizTextOptionView.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((QuizResultView) card.findViewById(ViewIds.quiz_result_view)).getOkButton().performClick();
        // Opens the survey card's first section.
        cards.findViewById(ViewIds.tvStartSurvey).performClick();
        layOut(cards);
        // The section's only question is free text, so its field is the first EditText in the
        // list.
        android.widget.EditText answer = first(cards.findViewById(ViewIds.surveyList), android.widget.EditText.class);
        answer.setText("Wider lanes");
        ViewGroup page = (ViewGroup) answer.getParent();
        // The page's last child is the button that submits, since the section's nextSection is
        // "submit".
        page.getChildAt(page.getChildCount() - 1).performClick();
        idle();
        // After the submit, the same button moves on from the survey, which ends the lesson.
        cards.findViewById(ViewIds.tvStartSurvey).performClick();
        idle();

        // Cards and lesson are recorded where the module list reads them, which shows the course done.
        assertEquals(new java.util.HashSet<>(Arrays.asList("k1", "k2", "k3", "k4")),
                ((Map<?, ?>) read(cardProgress("k1").getParent())).keySet());
        // consumedAt sits on module m1 itself, the parent of cardProgress, and marks the lesson
        // done.
        assertNotNull(read(cardProgress("k1").getParent().getParent().child("consumedAt")));
        // The module screen kept in the modules field shows the course at 100%.
        assertEquals("100%", ((TextView) modules.get().findViewById(ViewIds.tvProgressPercentage)).getText().toString());
        // The completion view replaces the cards as the container's first child.
        com.renrirel.knownuggetssdk.lms.views.CourseCompletion.CourseCompletionView done =
                (com.renrirel.knownuggetssdk.lms.views.CourseCompletion.CourseCompletionView) card.getChildAt(0);
        assertEquals("You have completed the course", done.getTvCompletionMessage().getText().toString());
        // Once the progress has been quiet for half a second the course moves to the completed ones.
        DatabaseReference completed = org.child("completedFeed").child("org1-u1").child("courses").child("c1");
        // Polls up to 5 s of real time, running the looper each 100 ms, until the completed entry
        // appears.
        for (int i = 0; i < 50 && read(completed) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("courses", ((Map<?, ?>) read(completed)).get("classificationType"));
        // Analytics hear each card shown and consumed, the lesson consumed and the course consumed.
        java.util.Set<String> events = ((Map<?, ?>) read(FirebaseDatabase.getInstance(sdk.getAppInstance(app), DatabaseConnector.INSTANCE
                .resolveDbUrl(app, "analytics")).getReference().child("LMSAnalyticRequests"))).values().stream()
                .map(r -> ((Map<?, ?>) r).get("type") + " " + ((Map<?, ?>) r).get("moduleId") + " " + ((Map<?, ?>) r).get("cardId"))
                .collect(java.util.stream.Collectors.toSet());
        // A null moduleId or cardId marks events about the lesson or the whole course: "consumed
        // m1 null" is the lesson and "consumed null null" the course.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("started m1 k4", "consumed m1 k4", "consumed m1 null", "consumed null null")));
        // Returning to the course finishes the card screen.
        done.getTvReturnToCourse().performClick();
        assertTrue(cards.isFinishing());
        // Destroying the module screen sends the course-finished analytics to the launch callback,
        // which stores them in finished.
        modules.pause().stop().destroy();
        assertEquals("completed", finished.getCourseStatus());
    }

    @Test
    public void aVideoCardHoldsTheLessonUntilItsVideoIsWatched() {
        // A video card replaces k1 as the first card.
        LMSCardBaseActivity cards = lesson("k1", map("type", "video", "seq", 0L,
                "payload", map("video", Arrays.asList(map("url", "file:///helmet.mp4")))));

        assertTrue(((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0) instanceof VideoCardView);
        cards.findViewById(ViewIds.ivNext).performClick();
        idle();

        // Next does not advance while the video is unwatched: the position stays 0 and no progress
        // is written.
        assertEquals(0, cards.getPosition());
        assertNull(read(cardProgress("k1")));
    }

    @Test
    public void aJourneyListsItsCoursesAndStartsWithTheFirst() {
        journeyOfTwoCourses();
        Intent journeyIntent = launched(host(), "journey");
        // The journey alias opens the journey list rather than a course's modules.
        assertEquals(LMSJourneyListActivity.class.getName(), journeyIntent.getComponent().getClassName());

        LMSJourneyListActivity journey = Robolectric.buildActivity(LMSJourneyListActivity.class, journeyIntent).setup().get();
        idle();

        assertEquals("Rider basics", ((TextView) journey.findViewById(ViewIds.tvCourseJourneyTitle2)).getText().toString());
        RecyclerView courses = journey.findViewById(ViewIds.rvJourneyList);
        assertEquals(2, courses.getAdapter().getItemCount());
        assertEquals("Road safety", ((TextView) row(courses, 0).findViewById(ViewIds.tvCourseName)).getText().toString());
        // Starting the journey opens the modules screen of its first course.
        journey.findViewById(ViewIds.tvStartJourney).performClick();
        Intent first = shadowOf(journey).getNextStartedActivity();
        assertEquals(LMSCourseModulesActivity.class.getName(), first.getComponent().getClassName());
        // The first course opens on its modules, within the journey.
        LMSCourseModulesActivity modules = Robolectric.buildActivity(LMSCourseModulesActivity.class, first).setup().get();
        idle();
        // Module rows are numbered, and the first one reads "Lesson 1".
        assertEquals("Lesson 1", ((TextView) row(modules.findViewById(ViewIds.rv_module_list), 0)
                .findViewById(ViewIds.tvModuleNo)).getText().toString());
    }

    @Test
    public void aJourneyFollowsTheProgressMadeInItsCourses() {
        journeyOfTwoCourses();
        LMSJourneyListActivity journey = Robolectric.buildActivity(LMSJourneyListActivity.class, launched(host(), "journey")).setup().get();
        idle();
        TextView percentage = journey.findViewById(ViewIds.tvProgressPercentage);
        assertEquals("0%", percentage.getText().toString());

        // The lesson of the journey's first course is finished (as its card screen records it).
        String journeyShare = (String) read(org.child("userFeed").child("org1-u1").child("courses").child("j1").child("shareId"));
        org.child("progressLMS").child("org1-u1").child("j1").child(journeyShare).child("c1").child("m1")
                .setValue(map("consumedAt", 7L));
        idle();

        // One of the journey's two courses is done, so the journey shows 50%.
        assertEquals("50%", percentage.getText().toString());
    }

    /** A quiz card (instructions off, pass mark 1) of the one given question, scored. */
    private static Map<String, Object> quiz(Map<String, Object> question) {
        // Changes the caller's question map in place by adding scored.
        question.put("scored", true);
        // The quiz has seq 0, so it takes k1's place when put under k1.
        return map("type", "quiz", "seq", 0L, "title", "Kit quiz", "passMark", 1L, "disableInstruction", true,
                "payload", map("questions", Arrays.asList(question)));
    }

    /** The answer the quiz sent for its only question. */
    private Object quizAnswer() {
        // Reads the data of the first quiz response request; with one question, response is that
        // question's answer.
        Map<?, ?> requests = (Map<?, ?>) read(FirebaseDatabase.getInstance(sdk.getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("LMSQuizResponseRequests"));
        return ((Map<?, ?>) ((Map<?, ?>) requests.values().iterator().next()).get("data")).get("response");
    }

    /**
     * Plays the lesson of course c1 (text cards k1 and k2), its cards given as key and card pairs
     * put in (k1 first, seq 0) or added.
     */
    private LMSCardBaseActivity lesson(Object... keysAndCards) {
        course("c1", "Road safety");
        // Keys are at even indexes and cards follow them, so an odd-length argument list throws
        // ArrayIndexOutOfBoundsException. Writing k1 or k2 replaces that text card, while any
        // other key adds a card.
        for (int i = 0; i < keysAndCards.length; i += 2) {
            org.child("nuggets").child("courses").child("c1").child("payload").child("eng").child("modules").child("m1")
                    .child("cards").child((String) keysAndCards[i]).setValue(keysAndCards[i + 1]);
        }
        // The controller is kept in the modules field, so teardown waits for the delayed
        // completion work and the completion test can destroy the screen.
        modules = Robolectric.buildActivity(LMSCourseModulesActivity.class, launched(host(), "safety")).setup();
        idle();
        // Launching created the feed entry's shareId, and the progress paths use it.
        share = (String) read(org.child("userFeed").child("org1-u1").child("courses").child("c1").child("shareId"));
        // Starting the lessons starts the card screen, which is built from the recorded intent.
        modules.get().findViewById(ViewIds.tvStartLessons).performClick();
        LMSCardBaseActivity cards = Robolectric.buildActivity(LMSCardBaseActivity.class,
                shadowOf(modules.get()).getNextStartedActivity()).setup().get();
        idle();
        return cards;
    }

    /** The card's progress where the module list reads it: under the course's share. */
    private DatabaseReference cardProgress(String card) {
        // Path: progressLMS/<user>/c1/<share>/m1/cardProgress/<card>.
        return org.child("progressLMS").child("org1-u1").child("c1").child(share).child("m1").child("cardProgress").child(card);
    }

    /** A one-question quiz on helmets (options Always, Never) whose answer is the given option, counted from 1. */
    private static Map<String, Object> helmetQuiz(String answer, long seq) {
        // Answer "1" is "Always" and "2" is "Never".
        Map<String, Object> quiz = quiz(map("type", "mcq", "text", "Wear a helmet?", "options", Arrays.asList("Always", "Never"), "answer", answer));
        quiz.put("seq", seq);
        return quiz;
    }

    /**
     * Depth-first search that checks the root first and then the children in order; it returns the
     * first match, or null when none matches.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Measures the decor view exactly at 480 by 800, lays it out and then runs the looper, so
     * nested lists have rows.
     */
    private static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }

    @Test
    public void aPassedQuizStoresTheAttemptCompletesTheCardAndItsResultMovesOn() {
        // k1 becomes a quiz whose answer is "1".
        LMSCardBaseActivity cards = lesson("k1", helmetQuiz("1", 0L));
        QuizCardView quiz = (QuizCardView) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        layOut(cards);

        // Clicking "Always" picks the correct option, and two seconds of looper time let the
        // result show.
        first(quiz, QuizTextOptionView.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The answer goes to the quiz responses; the attempt and its score are stored under the course's share.
        Map<?, ?> answer = (Map<?, ?>) ((Map<?, ?>) read(FirebaseDatabase.getInstance(sdk.getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("LMSQuizResponseRequests")))
                .values().iterator().next();
        // The question index is 0, and the response is the chosen option counted from 1.
        assertEquals(map("question", 0L, "response", "1"), answer.get("data"));
        Map<?, ?> shares = (Map<?, ?>) read(org.child("progressQuizLMS").child("org1-u1").child("c1"));
        // Quiz progress is keyed by the shareId in the sent answer: one attempt, scored "1/1".
        assertEquals(map("m1", map("cardProgress", map("k1", map("attempted", 1L, "s", "1/1")))), shares.get(answer.get("shareId")));
        assertNotNull(read(cardProgress("k1").child("consumedAt")));
        ((QuizResultView) quiz.findViewById(ViewIds.quiz_result_view)).getOkButton().performClick();
        // After OK on the result, the current card is k2.
        assertEquals("k2", cards.getCards().get(cards.getPosition()).get("key"));
    }

    @Test
    public void aWrongAnswerWithUnlimitedAttemptsOffersRetry() {
        // The answer is "2", so clicking the first option is wrong.
        LMSCardBaseActivity cards = lesson("k1", helmetQuiz("2", 0L));
        QuizResultView result = cards.findViewById(ViewIds.quiz_result_view);
        // Retry is hidden before any answer is given.
        assertEquals(View.GONE, result.getRetryButton().getVisibility());
        layOut(cards);

        first(cards.findViewById(ViewIds.flContainer), QuizTextOptionView.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.VISIBLE, result.getRetryButton().getVisibility());
        assertEquals(View.GONE, result.getOkButton().getVisibility());
        // A failed attempt writes no progress for the card.
        assertNull(read(cardProgress("k1")));
    }

    /** Starts the survey card, picks the first page's option at the index and touches the page's OK. */
    private static void startSurveyAndAnswer(LMSCardBaseActivity cards, int option) {
        // The survey is started and laid out so its list has pages.
        cards.findViewById(ViewIds.tvStartSurvey).performClick();
        layOut(cards);
        ViewGroup options = first(cards.findViewById(ViewIds.surveyList), android.widget.RadioGroup.class);
        options.getChildAt(option).performClick();
        ViewGroup page = (ViewGroup) options.getParent();
        // The page's last child is its OK button.
        page.getChildAt(page.getChildCount() - 1).performClick();
    }

    @Test
    public void aSubmittedSurveySendsItsAnswersCompletesTheCardAndMovesOn() {
        LMSCardBaseActivity cards = lesson("k1", map("type", "survey", "seq", 0L, "title", "Rider survey", "payload",
                map("initSection", "s1", "sections", map("s1", map("name", "About you", "nextSection", "submit",
                        "questions", Arrays.asList(map("type", "mcq", "text", "Your zone?", "options", Arrays.asList("North", "South"))))))));
        // Index 1 picks "South", so the response sent below is "2".
        startSurveyAndAnswer(cards, 1);
        idle();

        assertNotNull(read(cardProgress("k1").child("consumedAt")));
        Map<?, ?> requests = (Map<?, ?>) read(FirebaseDatabase.getInstance(sdk.getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("LMSQuizResponseRequests"));
        Map<?, ?> survey = (Map<?, ?>) requests.values().iterator().next();
        assertEquals(Arrays.asList("survey", "c1", "k1"), Arrays.asList(survey.get("type"), survey.get("courseId"), survey.get("cardId")));
        // The answer is the option's position counted from 1.
        assertEquals("2", ((Map<?, ?>) ((java.util.List<?>) survey.get("data")).get(0)).get("response"));
        // After the submit, the start button moves on to k2.
        cards.findViewById(ViewIds.tvStartSurvey).performClick();
        assertEquals("k2", cards.getCards().get(cards.getPosition()).get("key"));
    }

    @Test
    public void aSurveyOptionLeadingToAnotherSectionOpensThatSection() {
        // s1 has nextSection "next", and its question carries a condition that names s2.
        LMSCardBaseActivity cards = lesson("k1", map("type", "survey", "seq", 0L, "title", "Rider survey", "payload",
                map("initSection", "s1", "sections", map(
                        "s1", map("name", "About you", "nextSection", "next", "questions", Arrays.asList(map("type", "mcq",
                                "text", "Do you ride at night?", "options", Arrays.asList("Yes", "No"), "condition", map("-1", "s2")))),
                        "s2", map("name", "Night riding", "nextSection", "submit",
                                "questions", Arrays.asList(map("type", "text", "text", "Which lights do you use?")))))));
        // Index 0 picks "Yes".
        startSurveyAndAnswer(cards, 0);
        layOut(cards);

        // "Yes" leads to the night-riding section: its question shows and nothing is submitted yet.
        assertNotNull(first(cards.findViewById(ViewIds.surveyList), android.widget.EditText.class));
        // Moving to a section submits nothing, so k1 has no progress yet.
        assertNull(read(cardProgress("k1")));
    }

    @Test
    public void aScormPackageReportingCompletionCompletesTheCardAndSendsItsProgress() throws Exception {
        // The SCORM card's payload has only a URL.
        LMSCardBaseActivity cards = lesson("k1", map("type", "scorm", "seq", 0L, "title", "Road signs",
                "payload", map("url", "https://scorm.example/signs/index.html")));
        android.webkit.WebView player = first(cards.findViewById(ViewIds.flContainer), android.webkit.WebView.class);
        // The web view exposes its JavaScript interface under the name KnowJSInterface, and it is
        // called by reflection through its public method, as the page would call it.
        Object bridge = shadowOf(player).getJavascriptInterface("KnowJSInterface");

        // The argument is a JSON string with a score of "90".
        bridge.getClass().getMethod("SetSCORMCompleted", String.class).invoke(bridge, "{\"score\":\"90\"}");
        idle();

        assertNotNull(read(cardProgress("k1").child("consumedAt")));
        // The progress is sent as a request under RPC/courseProgressLMS in the secondary database,
        // with the JSON parsed into a map.
        Map<?, ?> requests = (Map<?, ?>) read(KnData.secondaryRoot(app).child("RPC").child("courseProgressLMS").child("request"));
        Map<?, ?> completed = (Map<?, ?>) requests.values().iterator().next();
        assertEquals(Arrays.asList("completed", "c1", "m1", "k1", map("score", "90")), Arrays.asList(completed.get("event"),
                completed.get("courseId"), completed.get("moduleId"), completed.get("cardId"), completed.get("progress")));
    }

    @Test
    public void touchingAHotspotOfAHotspotCardCompletesItAndMovesOn() throws Exception {
        // The card has one image with one hotspot, the square with corners (10,10) and (50,50) in
        // image coordinates.
        LMSCardBaseActivity cards = lesson("k1", map("type", "hotspot", "seq", 0L, "title", "Find the helmet", "payload",
                map("hotspotImages", Arrays.asList(map("url", "https://img.example/rider.png", "instruction", "Tap the helmet",
                        "hotspots", Arrays.asList(Arrays.asList(map("x", 10L, "y", 10L), map("x", 50L, "y", 10L),
                                map("x", 50L, "y", 50L), map("x", 10L, "y", 50L))))))));
        layOut(cards);
        ViewGroup card = (ViewGroup) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        assertEquals("Tap the helmet", ((TextView) card.findViewById(ViewIds.tvHotSpotDescription)).getText().toString());

        // The image (100 x 100) arrives: Fresco reports it to the card's listener, which lays the hotspots over it.
        com.facebook.drawee.view.SimpleDraweeView image = first(card.findViewById(ViewIds.imageCarousel),
                com.facebook.drawee.view.SimpleDraweeView.class);
        // getControllerListener is not public, so it is reached by reflection.
        java.lang.reflect.Method listener = com.facebook.drawee.controller.AbstractDraweeController.class
                .getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        // The proxy ImageInfo returns 100 for both width and height and null for every other
        // method.
        Object imageInfo = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {com.facebook.imagepipeline.image.ImageInfo.class},
                (proxy, method, args) -> method.getName().equals("getWidth") || method.getName().equals("getHeight") ? 100 : null);
        @SuppressWarnings("unchecked")
        com.facebook.drawee.controller.ControllerListener<Object> loaded =
                (com.facebook.drawee.controller.ControllerListener<Object>) listener.invoke(image.getController());
        // Calling onFinalImageSet stands for the image finishing its load, and the card then lays
        // out its hotspots.
        loaded.onFinalImageSet("rider", imageInfo, null);
        idle();
        View hotspots = first(card, app.hotspot.HotSpotView.class);
        // Draws the hotspot view on a bitmap of its own size so its shapes are placed.
        hotspots.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                hotspots.getLayoutParams().width, hotspots.getLayoutParams().height, android.graphics.Bitmap.Config.ARGB_8888)));

        // Scale maps image coordinates onto the view: with a width of 480, the scale is 4.8 and
        // image point (30,30) becomes (144,144), inside the square.
        float scale = hotspots.getLayoutParams().width / 100f;
        hotspots.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 30 * scale, 30 * scale, 0));
        idle();

        // The touch completes the card and moves on to k2.
        assertNotNull(read(cardProgress("k1").child("consumedAt")));
        assertEquals("k2", cards.getCards().get(cards.getPosition()).get("key"));
    }

    @Test
    public void aCheckboxQuestionTakesSeveralOptionsAndCompletesTheQuiz() {
        // The answer "1,3" is Helmet and Bag, options counted from 1.
        LMSCardBaseActivity cards = lesson("k1", quiz(map("type", "checkbox", "text", "What do you carry?",
                "options", Arrays.asList("Helmet", "Raincoat", "Bag"), "answer", "1,3")));
        QuizCardView quiz = (QuizCardView) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        layOut(cards);
        RecyclerView options = first(quiz, RecyclerView.class);

        // Rows 0 and 2 are Helmet and Bag.
        first(row(options, 0), QuizTextOptionView.class).performClick();
        first(row(options, 2), QuizTextOptionView.class).performClick();
        quiz.findViewById(ViewIds.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The sent response is the list of chosen options counted from 1.
        assertEquals(Arrays.asList("1", "3"), quizAnswer());
        assertNotNull(read(cardProgress("k1").child("consumedAt")));
    }

    @Test
    public void aHotspotQuestionTakesAMarkerOnItsImageAndCompletesTheQuiz() {
        // The question has one polygon, the square from (10,10) to (50,50).
        LMSCardBaseActivity cards = lesson("k1", quiz(map("type", "hotspots", "text", "Where is the helmet?",
                "hotspotUrl", "https://img.example/rider.png", "options", Arrays.asList(Arrays.asList(
                        map("x", 10L, "y", 10L), map("x", 50L, "y", 10L), map("x", 50L, "y", 50L), map("x", 10L, "y", 50L))))));
        QuizCardView quiz = (QuizCardView) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        layOut(cards);
        View markers = first(quiz, com.renrirel.knownuggetssdk.lms.views.customviews.DottedPoints.class);

        // (30,30) lies inside that square.
        markers.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 30, 30, 0));
        // Drawing the marker tells the card that every hotspot has one, which lets the answer go.
        markers.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888)));
        quiz.findViewById(ViewIds.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The response lists each marker with the index of the hotspot it hit, here 0.
        assertEquals(0L, ((Map<?, ?>) ((java.util.List<?>) quizAnswer()).get(0)).get("hotspot"));
        assertNotNull(read(cardProgress("k1").child("consumedAt")));
    }

    /** A quiz card (instructions off, pass mark 1, timer on) of the given scored questions; a question without timeInSec is untimed. */
    @SafeVarargs
    private static Map<String, Object> quizOf(Map<String, Object>... questions) {
        // Changes each question map in place by adding scored.
        for (Map<String, Object> question : questions) {
            question.put("scored", true);
        }
        return map("type", "quiz", "seq", 0L, "title", "Kit quiz", "passMark", 1L, "disableInstruction", true,
                "isTimer", true, "payload", map("questions", Arrays.asList(questions)));
    }

    @Test
    public void theTimerOfAnAnsweredQuestionDoesNotAnswerTheNextOne() {
        // Only the first question has a 3-second limit.
        LMSCardBaseActivity cards = lesson("k1", quizOf(
                map("type", "mcq", "text", "Wear a helmet?", "options", Arrays.asList("Always", "Never"), "answer", "1", "timeInSec", 3L),
                map("type", "mcq", "text", "Ride in rain?", "options", Arrays.asList("Slowly", "Fast"), "answer", "1")));
        QuizCardView quiz = (QuizCardView) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        layOut(cards);

        first(quiz, QuizTextOptionView.class).performClick();
        // Six seconds pass, well beyond the first question's 3-second limit, after it has already
        // been answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // The second question, which has no time limit, still waits for its answer.
        assertEquals("Ride in rain?", ((TextView) quiz.findViewById(ViewIds.tvQuestion)).getText().toString());
        // The quiz is not finished, because OK stays hidden.
        assertEquals(View.GONE, ((QuizResultView) quiz.findViewById(ViewIds.quiz_result_view)).getOkButton().getVisibility());
    }

    @Test
    public void goingBackRightAfterAnAnswerStaysOnThePreviousQuestion() {
        LMSCardBaseActivity cards = lesson("k1", quizOf(
                map("type", "mcq", "text", "Wear a helmet?", "options", Arrays.asList("Always", "Never"), "answer", "1"),
                map("type", "mcq", "text", "Ride in rain?", "options", Arrays.asList("Slowly", "Fast"), "answer", "1")));
        QuizCardView quiz = (QuizCardView) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        layOut(cards);
        // The first question is answered and two seconds pass, so the second one shows; layOut
        // gives its options rows.
        first(quiz, QuizTextOptionView.class).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        layOut(cards);

        // The second question is answered and Back is pressed at once, before the move to the next
        // step.
        first(quiz, QuizTextOptionView.class).performClick();
        quiz.findViewById(ViewIds.llBack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("Wear a helmet?", ((TextView) quiz.findViewById(ViewIds.tvQuestion)).getText().toString());
    }

    /** The row of the list whose title is the given text. */
    private static View rowTitled(RecyclerView list, String text) {
        // Linear scan by the ViewIds.text of each row; a match is laid out again by the second
        // row() call.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(((TextView) row(list, i).findViewById(ViewIds.text)).getText().toString())) {
                return row(list, i);
            }
        }
        // Fails the test when no row has that title.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aDragAndDropAnswerLeavingATargetEmptyIsNotScoredCorrect() {
        // Two pairs: Helmet goes to Head and Gloves to Hands.
        LMSCardBaseActivity cards = lesson("k1", quiz(map("type", "dragndrop", "text", "Match the kit", "options", map(
                "o1", map("source", map("text", "Helmet"), "dest", map("text", "Head")),
                "o2", map("source", map("text", "Gloves"), "dest", map("text", "Hands"))))));
        QuizCardView quiz = (QuizCardView) ((ViewGroup) cards.findViewById(ViewIds.flContainer)).getChildAt(0);
        layOut(cards);

        // Helmet is dropped on Head (the drag starts, then drops there); Hands stays empty.
        View helmet = rowTitled(quiz.findViewById(ViewIds.recycler_view_1), "Helmet");
        View head = rowTitled(quiz.findViewById(ViewIds.recycler_view_2), "Head");
        // Each event carries the Helmet row as its local state, and both are dispatched to the
        // Head row.
        for (int action : new int[] {android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DROP}) {
            head.dispatchDragEvent(android.view.DragEvent.obtain(action, 0, 0, 0, 0, 0, helmet, null, null, null, null, false));
        }
        quiz.findViewById(ViewIds.tvNext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Only o1 is matched, so o2 is left out of the answer, and no progress is written because
        // the answer is not correct.
        assertEquals(map("o1", "o1"), quizAnswer());
        assertNull(read(cardProgress("k1")));
    }

    @Test
    public void aTimedQuizOfAnHourShowsItsTimeLimit() {
        // 3725 seconds is 3600 + 120 + 5, which shows as "1 hr 2 min 5 sec".
        Map<String, Object> card = quiz(map("type", "mcq", "text", "Wear a helmet?", "options", Arrays.asList("Always", "Never"),
                "answer", "1", "timeInSec", 3725L));
        // Removing disableInstruction leaves the instructions on, and the timer is switched on.
        card.remove("disableInstruction");
        card.put("isTimer", true);
        LMSCardBaseActivity cards = lesson("k1", card);

        assertEquals("1 hr 2 min 5 sec", ((TextView) cards.findViewById(ViewIds.tvTimeLimit)).getText().toString());
    }
}
