/*
 * Exercises KnowNuggetsSDK's public entry points over databases prepared by KnData. Each test
 * starts from KnData.freshSdk. At the end it detaches the pinned-nugget and course-count listeners
 * and stops KnData, because getInstance hands every test the same SDK object. A test seeds data
 * through the root, feedRoot, tokenRoot or secondaryRoot references, calls the SDK, then runs
 * idle() so pending database work finishes before read() checks the stored values. Users are
 * signed in with KnData.signedIn, and the SDK's user ids are expected as organization-uid, for
 * example org1-u1. Small recorder classes capture callbacks in arrival order.
 */
package com.renrirel.knownuggetssdk;

import static com.renrirel.knownuggetssdk.testing.KnData.idle;
import static com.renrirel.knownuggetssdk.testing.KnData.map;
import static com.renrirel.knownuggetssdk.testing.KnData.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.activities.CarouselActivity;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity;
import com.renrirel.knownuggetssdk.lms.views.CourseMainList.LMSCourseListView;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics;
import com.renrirel.knownuggetssdk.onboarding.OnBoardingTransitionActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.utils.MediaUrlHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.DatabaseConnector;

/**
 * The learning SDK's entry jobs as a host app calls them, on data in the database stand-in:
 * custom-token sign-in (and its queue), sign-out, the top and pinned nugget (its storage images
 * through the reverse proxy), nugget expiry, forms,
 * a course by alias, the user language, adding the user to a group, the course-count listener and tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnowNuggetsSDKJobsTest {
    /**
     * One shared instance for all tests, so any state one test leaves on it reaches the next
     * unless it is reset.
     */
    private final KnowNuggetsSDK sdk = KnowNuggetsSDK.getInstance();
    private Application app;

    @Before
    public void freshSdk() {
        app = RuntimeEnvironment.getApplication();
        KnData.freshSdk(app);
    }

    @After
    public void detachListeners() {
        // Removes both kinds of listener that tests attach, so none outlives the test that added
        // it.
        sdk.removeTopPinnedNuggetListener();
        sdk.removeListenerForCourseCount();
        KnData.stop(app);
    }

    private DatabaseReference root() {
        return KnData.root(app);
    }

    private DatabaseReference feedRoot() {
        return KnData.feedRoot(app);
    }

    private DatabaseReference tokenRoot() {
        return KnData.tokenRoot(app);
    }

    private void signedIn(String uid) {
        KnData.signedIn(app, uid);
    }

    /**
     * Writes nuggets/id with author a1, organization org1 and type text-only. validTill 0 leaves
     * the expiry out; any other value is stored, such as 1000L, a time long past, in the expiry
     * test.
     */
    private void nugget(String id, String name, long validTill) {
        Map<String, Object> n = map("name", name, "author", "a1", "createdAt", 1_700_000_000_000L,
                "organization", "org1", "type", "text-only");
        if (validTill != 0) {
            n.put("validTill", validTill);
        }
        root().child("nuggets").child(id).setValue(n);
    }

    /** Records what a result callback receives. */
    static final class Results<T> implements KnowNuggetsSDK.KNResult<T> {
        final List<T> values = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override
        public void onSuccess(T result) {
            values.add(result);
        }

        @Override
        public void onFailure(KNError error) {
            errors.add(error.getCode());
        }
    }

    /**
     * Records the course callbacks as strings in call order. A finished call includes the course
     * id, for example "finished c1".
     */
    static final class CourseCalls implements KnowNuggetsSDK.LMSCourseViewCallBack {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onLMSCourseSuccess() {
            calls.add("success");
        }

        @Override
        public void onLMSCourseFailed() {
            calls.add("failed");
        }

        @Override
        public void onCourseFinishedAnalytics(LMSCourseAnalytics analytics) {
            calls.add("finished " + analytics.getCourseId());
        }
    }

    /**
     * Counts successful sign-ins and keeps the code of each failure.
     */
    static final class AuthResults implements KnowNuggetsSDK.SdkAuthCallBacks {
        int successes;
        final List<Integer> errors = new ArrayList<>();

        @Override
        public void onSdkAuthSuccess() {
            successes++;
        }

        @Override
        public void onSdkAuthFailure(KNError knError) {
            errors.add(knError.getCode());
        }
    }

    @Test
    public void customTokenSignInAnswersEveryQueuedCallerThenSetsTheTagsAndSignOutEndsIt() {
        // The organization whose apiKey matches the instance id passed to authenticateUser.
        // Signing in u42 there yields the Firebase uid org1-u42.
        tokenRoot().child("clientOrganizations").child("org1").child("apiKey").setValue("instance-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthResults first = new AuthResults();
        AuthResults second = new AuthResults();

        sdk.authenticateUser(activity, "instance-1", "u42", new ArrayList<>(Arrays.asList("rider")), first);
        // A second caller while the exchange runs is queued, not sent as a second request.
        sdk.authenticateUser(activity, "instance-1", "u42", new ArrayList<>(Arrays.asList("rider")), second);
        idle();

        // Both callers succeed, the in-progress flag is cleared, and only one token request sits
        // under customToken/request.
        assertEquals(1, first.successes);
        assertEquals(1, second.successes);
        assertFalse(sdk.authInProgress);
        assertEquals(1, ((Map<?, ?>) read(tokenRoot().child("customToken").child("request"))).size());
        assertEquals("org1-u42", FirebaseAuth.getInstance(sdk.getAppInstance(app)).getCurrentUser().getUid());
        assertTrue(sdk.isUserAuthenticated(app, null));
        // The tags given at sign-in are written afterwards as a userTagRequest for the full user
        // id.
        Map<?, ?> tagRequests = (Map<?, ?>) read(root().child("userTagRequest"));
        Map<?, ?> tagRequest = (Map<?, ?>) tagRequests.values().iterator().next();
        assertEquals("org1-u42", tagRequest.get("userId"));
        assertEquals(Arrays.asList("rider"), tagRequest.get("tags"));

        // After signOut the same check reports the user as not authenticated.
        sdk.signOut(app);
        assertFalse(sdk.isUserAuthenticated(app, null));
    }

    @Test
    public void signInWithoutAnIdentifierFailsAtOnceAndFreesTheQueue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthResults invalid = new AuthResults();
        // Marks a sign-in as already under way. An empty identifier still fails at once with code
        // 566, and the flag is reset.
        sdk.authInProgress = true;

        sdk.authenticateUser(activity, "instance-1", "", null, invalid);

        assertEquals(Arrays.asList(566), invalid.errors);
        assertFalse(sdk.authInProgress);
    }

    @Test
    public void recentTopNuggetComesFromTheUsersFeedAndIsRecordedAsReceived() {
        signedIn("u1");
        // The nugget has to be in the user's feed as well as under nuggets. createdAt comes from
        // the feed entry (5), not from the nugget (1_700_000_000_000L).
        feedRoot().child("feed").child("org1-u1").child("n1").setValue(map("author", "a1", "createdAt", 5L));
        nugget("n1", "Wear your helmet", 0);
        Results<Nugget> results = new Results<>();

        sdk.getRecentTopNugget(app, null, results);
        idle();

        assertEquals(1, results.values.size());
        assertEquals("Wear your helmet", results.values.get(0).getName());
        assertEquals(5L, results.values.get(0).getCreatedAt());
        // Handing out the nugget marks its feed entry isReceived.
        assertEquals(true, read(feedRoot().child("feed").child("org1-u1").child("n1").child("isReceived")));
    }

    @Test
    public void theLiveTopNuggetListenerFollowsTheFeed() {
        signedIn("u1");
        DatabaseReference feed = feedRoot().child("feed").child("org1-u1");
        feed.child("n1").setValue(map("author", "a1", "createdAt", 5L, "classificationType", "nuggets"));
        // Each nugget is written before its feed entry, so its details exist by the time the feed
        // change is seen.
        nugget("n1", "First", 0);
        Results<Nugget> live = new Results<>();

        sdk.setListenerForTopNugget(app, live);
        idle();
        nugget("n2", "Second", 0);
        feed.child("n2").setValue(map("author", "a1", "createdAt", 6L, "classificationType", "nuggets"));
        idle();
        // Once the listener is removed, n3 must not reach it, so the last value stays "Second".
        sdk.removeTopNuggetListener();
        nugget("n3", "Third", 0);
        feed.child("n3").setValue(map("author", "a1", "createdAt", 7L, "classificationType", "nuggets"));
        idle();

        // Only the first and last values are checked, so repeated deliveries in between do not
        // matter.
        assertEquals("First", live.values.get(0).getName());
        assertEquals("Second", live.values.get(live.values.size() - 1).getName());
    }

    @Test
    public void aNuggetOpensByIdOnlyWhenItIsInTheUsersFeed() {
        signedIn("u1");
        feedRoot().child("feed").child("org1-u1").child("n1").setValue(map("author", "a1", "createdAt", 5L));
        nugget("n1", "Wear your helmet", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // n1 is in the user's feed, so NuggetActivity opens with the nugget as the serializable
        // extra "nugget".
        sdk.launchNuggetActivity(activity, NuggetActivity.class, CarouselActivity.class, "n1");
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NuggetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Wear your helmet", ((Nugget) opened.getSerializableExtra("nugget")).getName());

        // An id missing from the feed falls back to CarouselActivity.
        sdk.launchNuggetActivity(activity, NuggetActivity.class, CarouselActivity.class, "not-mine");
        idle();
        assertEquals(CarouselActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushedNuggetIsRecordedAsReceivedOnce() {
        signedIn("u1");
        feedRoot().child("feed").child("org1-u1").child("n1").setValue(map("author", "a1", "createdAt", 5L));
        // The analytics database is resolved by name through DatabaseConnector; pushed-nugget
        // events land under analyticsRequest.
        DatabaseReference analytics = FirebaseDatabase.getInstance(sdk.getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("analyticsRequest");

        sdk.writeNuggetReceivedEvent(app, new HashMap<>(Collections.singletonMap("nuggetId", "n1")));
        idle();
        // A second push for the same nugget id must not add another analytics request, so exactly
        // one entry remains.
        sdk.writeNuggetReceivedEvent(app, new HashMap<>(Collections.singletonMap("nuggetId", "n1")));
        idle();

        assertEquals(true, read(feedRoot().child("feed").child("org1-u1").child("n1").child("isReceived")));
        assertEquals(1, ((Map<?, ?>) read(analytics)).size());
    }

    @Test
    public void aPushedCourseIsRecordedAsReceivedWithItsIds() {
        signedIn("u1");
        // A pushed course goes to LMSAnalyticRequests as type "received", carrying its course,
        // journey and share ids.
        sdk.writeNuggetReceivedEvent(app, Map.of("classificationType", "courses",
                "courseId", "c1", "journeyId", "j1", "shareId", "s1"));
        idle();

        Map<?, ?> requests = (Map<?, ?>) read(FirebaseDatabase.getInstance(sdk.getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("LMSAnalyticRequests"));
        Map<?, ?> received = (Map<?, ?>) requests.values().iterator().next();
        assertEquals(Arrays.asList("received", "c1", "j1", "s1"), Arrays.asList(received.get("type"),
                received.get("courseId"), received.get("journeyId"), received.get("shareId")));
    }

    @Test
    public void coldStartClearsTheResponseNodeAndLogsGoToTheLogNode() throws Exception {
        // A stale coldStart response must be removed. initKNApp has to succeed and leave no
        // coldStart node at all.
        root().child("coldStart").child("response").setValue("stale");
        List<String> calls = new ArrayList<>();
        sdk.initKNApp(new KnowNuggetsSDK.KNAppInit() {
            @Override
            public void onSuccess() {
                calls.add("ok");
            }

            @Override
            public void onFailure(KNError error) {
                calls.add("E" + error.getCode());
            }
        }, app);
        idle();
        assertEquals(Arrays.asList("ok"), calls);
        assertNull(read(root().child("coldStart")));

        sdk.logMessage(app, "hello");
        // idle() is not relied on here; the test polls real time for up to 5 seconds until the log
        // node appears.
        long end = System.currentTimeMillis() + 5000;
        while (read(root().child("logs")) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(read(root().child("logs")).toString().contains("hello"));
    }

    @Test
    public void anExpiredTopNuggetIsTakenOffTheFeedAndNotHandedOut() {
        signedIn("u1");
        feedRoot().child("feed").child("org1-u1").child("n1").setValue(map("author", "a1", "createdAt", 5L));
        // validTill 1000 ms after the epoch is long past. The nugget is therefore not handed out,
        // and its feed entry is deleted.
        nugget("n1", "Old news", 1000L);
        Results<Nugget> results = new Results<>();

        sdk.getRecentTopNugget(app, null, results);
        idle();

        assertTrue(results.values.isEmpty());
        assertNull(read(feedRoot().child("feed").child("org1-u1").child("n1")));
    }

    @Test
    public void afterTheFirstSignedInCheckStorageImagesGoThroughTheOrganizationsReverseProxy() {
        // The organization config supplies the proxy base URL, with forceReverseProxy off.
        root().child("config").setValue(map("reverseProxyURL", "https://media.proxy.test/", "forceReverseProxy", false));
        signedIn("u1");
        feedRoot().child("feed").child("org1-u1").child("n1").setValue(map("author", "a1", "createdAt", 5L));
        nugget("n1", "Wear your helmet", 0);
        root().child("nuggets").child("n1").child("payload").child("images").setValue(Arrays.asList(
                map("url", "https://firebasestorage.googleapis.com/v0/b/kn/o/helmet.png"), map("url", "https://cdn.test/a.png")));
        Results<Nugget> results = new Results<>();
        try {
            // The signed-in check runs before the fetch; this test expects storage URLs to be
            // rewritten only after it.
            assertTrue(sdk.isUserAuthenticated(app, null));
            sdk.getRecentTopNugget(app, null, results);
            idle();

            List<ImageItem> images = results.values.get(0).getPayload().getImages();
            assertEquals("https://media.proxy.test/v0/b/kn/o/helmet.png", images.get(0).getUrl());
            assertEquals("https://cdn.test/a.png", images.get(1).getUrl());
        } finally {
            // MediaUrlHelper is a shared INSTANCE, so its base URL is reset even if an assertion
            // fails, keeping the proxy out of later tests.
            MediaUrlHelper.INSTANCE.setBaseUrl("");
        }
    }

    @Test
    public void recentTopNuggetNeedsASignedInUser() {
        Results<Nugget> results = new Results<>();
        // Without a signed-in user, error 559 is reported before any idle().
        sdk.getRecentTopNugget(app, null, results);
        assertEquals(Arrays.asList(559), results.errors);
    }

    @Test
    public void pinnedNuggetOneShotAndLiveListenerFollowThePinnedFeed() {
        signedIn("u1");
        DatabaseReference pinned = feedRoot().child("pinnedNuggets").child("org1-u1");
        pinned.child("p1").setValue(map("author", "a1", "createdAt", 5L, "pinnedAt", 10L, "classificationType", "nuggets"));
        nugget("p1", "First pin", 0);
        Results<Nugget> once = new Results<>();
        Results<Nugget> live = new Results<>();

        // The one-shot fetch and the live listener both start from pin p1.
        sdk.getRecentTopPinnedNugget(app, null, once);
        sdk.setListenerForTopPinnedNugget(app, live);
        idle();
        assertEquals("First pin", once.values.get(0).getName());
        assertEquals("First pin", live.values.get(0).getName());

        nugget("p2", "Second pin", 0);
        pinned.child("p2").setValue(map("author", "a1", "createdAt", 6L, "pinnedAt", 20L, "classificationType", "nuggets"));
        idle();

        // The one-shot call delivered once and stops. The live listener also receives p2, whose
        // pinnedAt 20 is later than p1's 10.
        assertEquals(1, once.values.size());
        assertEquals("Second pin", live.values.get(live.values.size() - 1).getName());
    }

    @Test
    public void theTwelfthPinnedRequestWithinTenSecondsIsRefused() {
        signedIn("u1");
        Results<Nugget> results = new Results<>();
        // Twelve calls with no idle() in between: only the last is refused, with 565, so eleven
        // get through within the window.
        for (int i = 0; i < 12; i++) {
            sdk.getRecentTopPinnedNugget(app, null, results);
        }
        assertEquals(Integer.valueOf(565), results.errors.get(results.errors.size() - 1));
        assertEquals(1, results.errors.stream().filter(c -> c == 565).count());
    }

    @Test
    public void aFormOpensForASignedInUserOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a signed-in user a form cannot open. A blank alias " " throws
        // IllegalArgumentException.
        assertThrows(RuntimeException.class, () -> sdk.launchFormView(activity, "form-1"));
        assertThrows(IllegalArgumentException.class, () -> sdk.launchFormView(activity, " "));

        signedIn("u1");
        sdk.launchFormView(activity, "form-1");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormViewActivity.class.getName(), started.getComponent().getClassName());
        // The alias is passed to FormViewActivity as the formAliasId extra.
        assertEquals("form-1", started.getStringExtra("formAliasId"));
    }

    @Test
    public void aCourseOpensByItsAliasAndAnUnknownAliasFails() {
        signedIn("u1");
        // Course data lives in the secondary database under the user's organization. courseAlias
        // maps "safety" to c1, whose details and eng payload follow.
        DatabaseReference org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
        org.child("courseAlias").child("safety").setValue("c1");
        org.child("nuggets").child("courses").child("c1").child("details").setValue(map("name", "Road safety", "author", "a1", "subType", "level-3", "lang", "eng",
                "languages", map("eng", map("title", "Road safety"))));
        org.child("nuggets").child("courses").child("c1").child("payload").child("eng").setValue(map("modules",
                map("m1", map("name", "Crossing", "order", 1L, "cards", map("k1", map("type", "text", "order", 1L))))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseCalls callBack = new CourseCalls();
        List<String> calls = callBack.calls;

        sdk.launchLMSCourseView(activity, "safety", true, callBack);
        idle();
        assertEquals(Arrays.asList("success"), calls);
        Intent modules = shadowOf(activity).getNextStartedActivity();
        assertEquals(LMSCourseModulesActivity.class.getName(), modules.getComponent().getClassName());
        // The course screen shows the course's modules in the chosen language.
        ActivityController<LMSCourseModulesActivity> screen = Robolectric.buildActivity(LMSCourseModulesActivity.class, modules).setup();
        idle();
        // The eng payload has one module, m1, so the module list shows one item.
        assertEquals(1, ((RecyclerView) screen.get().findViewById(ViewIds.rv_module_list)).getAdapter().getItemCount());
        // The user's course entry was made for the new course.
        Map<?, ?> entry = (Map<?, ?>) read(org.child("userFeed").child("org1-u1").child("courses").child("c1"));
        assertEquals("courses", entry.get("classificationType"));

        // Closing the course screen hands the session's course analytics to the caller.
        screen.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("success", "finished c1"), calls);

        // An alias with no mapping reports failed, and nothing further is added for it.
        sdk.launchLMSCourseView(activity, "nothing-here", true, callBack);
        idle();
        assertEquals(Arrays.asList("success", "finished c1", "failed"), calls);
    }

    @Test
    public void onboardingOpensTheJourneysCourseAndAnUnknownJourneyFails() {
        signedIn("u1");
        DatabaseReference org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
        // onboardingAlias maps "welcome" to the course ob1.
        org.child("onboardingAlias").child("welcome").setValue(map("nuggetID", "ob1", "type", "courses"));
        org.child("nuggets").child("courses").child("ob1").child("details").setValue(map("name", "Welcome aboard",
                "author", "a1", "subType", "level-3", "lang", "eng", "languages", map("eng", map("title", "Welcome aboard"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseCalls callBack = new CourseCalls();

        sdk.launchOnBoardingView(activity, "welcome", true, callBack);
        OnBoardingTransitionActivity screen = Robolectric.buildActivity(OnBoardingTransitionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Advances the main looper by 8 seconds in 2-second steps so the transition screen's
        // delayed work runs.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        assertEquals(Arrays.asList("success"), callBack.calls);
        assertTrue(screen.isFinishing());
        assertEquals(LMSCourseModulesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The shared course data holder now points at ob1, the course the modules screen shows.
        assertEquals("ob1", LMSCourseListView.LMSCourseDataHolder.Companion.getCourseId());

        sdk.launchOnBoardingView(activity, "nothing-here", true, callBack);
        OnBoardingTransitionActivity failed = Robolectric.buildActivity(OnBoardingTransitionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // An unknown journey reports failed within 2 seconds, and its transition screen is not
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("success", "failed"), callBack.calls);
        assertFalse(failed.isFinishing());
    }

    @Test
    public void userLanguageIsStoredForTheUser() {
        signedIn("u1");
        sdk.setUserLanguage(app, "hin", "eng");
        idle();
        // The content language hin and the SDK language eng are stored together under the user's
        // lang node.
        assertEquals(map("content", "hin", "sdk", "eng"), read(root().child("users").child("org1-u1").child("lang")));
    }

    @Test
    public void addingTheUserToAGroupPushesOneRequestAndAnEmptyGroupIsRefused() {
        signedIn("u1");
        // The empty group name is ignored, so only g1 yields a request, listing the full user id.
        sdk.addUserToGroup("");
        sdk.addUserToGroup("g1");
        idle();

        Map<?, ?> requests = (Map<?, ?>) read(root().child("addUsersToGroup"));
        assertEquals(1, requests.size());
        assertEquals(map("group", "g1", "users", Arrays.asList("org1-u1")), requests.values().iterator().next());
    }

    @Test
    public void courseCountListenerHearsEachChangeOfTheUsersOpenCourses() {
        signedIn("u1");
        DatabaseReference count = KnData.secondaryRoot(app)
                .child("clientOrganizations").child(Helper.getOrganization(app)).child("userCounts").child("org1-u1")
                .child("courses").child("notConsumed");
        count.setValue(3L);
        List<Long> counts = new ArrayList<>();

        // counts::add receives the current value, 3, then each change. The 1 written after removal
        // is not delivered.
        sdk.setListenerForCourseCount(app, counts::add);
        idle();
        count.setValue(2L);
        idle();
        sdk.removeListenerForCourseCount();
        count.setValue(1L);
        idle();

        assertEquals(Arrays.asList(3L, 2L), counts);
    }

    @Test
    public void tagsAreRequestedOnceForTheSameSetThenAddedAndCleared() {
        signedIn("u1");
        sdk.setTags(app, new ArrayList<>(Arrays.asList("b", "a")));
        // The same tags in a different order count as the same set, so only one set request is
        // written.
        sdk.setTags(app, new ArrayList<>(Arrays.asList("a", "b")));
        sdk.addTags(app, Arrays.asList("c"));
        sdk.clearTags(app);
        idle();

        Map<?, ?> requests = (Map<?, ?>) read(root().child("userTagRequest"));
        List<String> actions = new ArrayList<>();
        for (Object r : requests.values()) {
            actions.add((String) ((Map<?, ?>) r).get("action"));
        }
        // The request keys are not relied on for order; the actions are sorted before comparison.
        actions.sort(null);
        assertEquals(Arrays.asList("add", "clear", "set"), actions);
    }

    @Test
    public void afterSignOutTheNextUserGetsTheSameTagsRequested() {
        signedIn("u1");
        sdk.setTags(app, new ArrayList<>(Arrays.asList("rider")));
        // Signing out resets the memory of requested tags, so the same set is requested again for
        // org1-u2.
        sdk.signOut(app);
        signedIn("u2");
        sdk.setTags(app, new ArrayList<>(Arrays.asList("rider")));
        idle();

        List<Object> users = new ArrayList<>();
        for (Object r : ((Map<?, ?>) read(root().child("userTagRequest"))).values()) {
            users.add(((Map<?, ?>) r).get("userId"));
        }
        assertTrue(users.toString(), users.contains("org1-u2"));
    }

    @Test
    public void aNuggetOpensByIdFromTheApplicationContext() {
        signedIn("u1");
        feedRoot().child("feed").child("org1-u1").child("n1").setValue(map("author", "a1", "createdAt", 5L));
        nugget("n1", "Wear your helmet", 0);

        sdk.launchNuggetActivity(app, NuggetActivity.class, CarouselActivity.class, "n1");
        idle();

        // Launched from the application context, the started activity is recorded on the
        // application itself.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NuggetActivity.class.getName(), opened.getComponent().getClassName());
    }
}
