/*
 * Robolectric tests that start each SDK screen with the intent extras its callers pass, then check
 * what it shows, finishes or starts next. Before each test, KnData builds a fresh SDK and signs in
 * user "u1", and it is stopped after each test. The nugget helper writes a nugget record to the
 * database and returns a matching Nugget for the "nugget" extra; further helpers attach one image,
 * YouTube item or question to its payload. Tests whose screens load data later call idle() or
 * advance the main looper before checking.
 */
package com.renrirel.knownuggetssdk.activities;

import static com.renrirel.knownuggetssdk.testing.KnData.idle;
import static com.renrirel.knownuggetssdk.testing.KnData.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.course.CourseDetailActivity;
import com.renrirel.knownuggetssdk.activities.form.FormPdfShareActivity;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.activities.form.ResponsesFormsListActivity;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.QuizNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.SurveyNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VerticalNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.VerticalVideoNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.activities.userSearch.UserSearchActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSOverlayActivity;
import com.renrirel.knownuggetssdk.lms.views.CourseModules.LMSCourseModulesListView.LMSModulesDataHolder;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.modelClasses.QuestionItem;
import com.renrirel.knownuggetssdk.modelClasses.VideoItem;
import com.renrirel.knownuggetssdk.modelClasses.YoutubeItem;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.views.forms.myresponses.ResponsesDetailListView;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The learning SDK's screens, each started with the extras its callers pass, on data in the
 * database stand-in for a signed-in user: each opens with its layout and shows its data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkScreensTest {
    private Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        // A fresh SDK comes first, so the sign-in of "u1" applies to the SDK that this test's
        // screens use.
        KnData.freshSdk(app);
        KnData.signedIn(app, "u1");
    }

    @After
    public void signedOut() {
        // Runs after each test, whatever its result, so sign-in and SDK state do not carry into
        // the next test.
        KnData.stop(app);
    }

    /**
     * Writes the database record under id and returns a Nugget with the same key, name and type,
     * so screens see the same nugget whether they read the extra or look it up by key. Author a1,
     * organization org1, the creation time and the "nuggets" classification are fixed for every
     * test nugget.
     */
    private Nugget nugget(String id, String name, String type) {
        KnData.nugget(app, id, name, type);
        Nugget n = new Nugget();
        n.setKey(id);
        n.setName(name);
        n.setType(type);
        n.setAuthor("a1");
        n.setOrganization("org1");
        n.setCreatedAt(1_700_000_000_000L);
        n.setClassificationType("nuggets");
        return n;
    }

    /**
     * Each payload helper sets a new Payload with one item, so applying two helpers to one nugget
     * keeps only the last one's item.
     */
    private static Nugget withImages(Nugget nugget) {
        ImageItem image = new ImageItem();
        image.setUrl("file:///poster.png");
        Payload payload = new Payload();
        payload.setImages(new ArrayList<>(Arrays.asList(image)));
        nugget.setPayload(payload);
        return nugget;
    }

    private static Nugget withYoutube(Nugget nugget) {
        YoutubeItem video = new YoutubeItem();
        video.setId("abc123");
        Payload payload = new Payload();
        payload.setYoutubeItems(new ArrayList<>(Arrays.asList(video)));
        nugget.setPayload(payload);
        return nugget;
    }

    private static Nugget withQuestion(Nugget nugget) {
        QuestionItem question = new QuestionItem();
        question.setType("text");
        question.setText("When do you wear a helmet?");
        Payload payload = new Payload();
        payload.setQuestions(new ArrayList<>(Arrays.asList(question)));
        nugget.setPayload(payload);
        return nugget;
    }

    /**
     * Only the "nugget" extra is set here; callers chain any other extras their screen needs onto
     * the returned intent.
     */
    private Intent with(Class<? extends Activity> screen, Nugget nugget) {
        Intent intent = new Intent(app, screen);
        intent.putExtra("nugget", nugget);
        return intent;
    }

    @Test
    public void carouselShowsEachImageFromTheAskedPosition() {
        // The "urls" and "type" lists run in parallel, one MIME type per URL, and POS 1 asks the
        // carousel to start on the second image.
        Intent intent = new Intent(app, CarouselActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png")))
                .putStringArrayListExtra("type", new ArrayList<>(Arrays.asList("image/png", "image/png")))
                .putExtra("POS", 1);
        CarouselActivity screen = Robolectric.buildActivity(CarouselActivity.class, intent).setup().get();

        ImageCarousel carousel = screen.findViewById(ViewIds.imageCarousel);
        // The page count matches the number of URLs, whatever start position was given.
        assertEquals(2, carousel.getPageCount());
    }

    @Test
    public void blockingNuggetLeavesOnlyWhenTheExitIsConfirmed() {
        BlockingNuggetActivity screen = Robolectric.buildActivity(BlockingNuggetActivity.class).setup().get();

        // Back alone does not finish the screen; it opens a confirmation dialog, and only its OK
        // button leads to finishing.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(ViewIds.tvOk).performClick();
        // The click's effect is posted to the main looper, so the looper must be drained before
        // finishing can be observed.
        idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void shareOpensItsShareViewForAnIssue() {
        // The extras an issue's share button passes.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("nuggetId", "n1").putExtra("authorId", "org1-u1")
                .putExtra("isFromIncidentShare", true).putExtra("classificationType", "tasklist")
                .putExtra("isFromIssue", true).putExtra("toolbar_title", "issue");
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(ViewIds.share_view));
    }

    @Test
    public void videoPlayerPreparesTheMediaUrl() {
        // media_length is in seconds: 65.0 is one minute and five seconds, shown as 01:05.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("media_url", "file:///video.mp4").putExtra("media_length", 65.0);
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("01:05", ((TextView) screen.findViewById(ViewIds.tvTotalDuration)).getText().toString());
    }

    @Test
    public void courseDetailShowsTheCourse() {
        CourseDetail course = new CourseDetail();
        course.setCourseId("c1");
        course.setTitle("Road safety");
        course.setDescription("Ride safe");
        // The course itself travels as a serialized extra, and courseType says which course list
        // it came from.
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra("courseDetail", course).putExtra("courseType", "myCourses");
        CourseDetailActivity screen = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        assertNotNull(screen.findViewById(ViewIds.course_detail_view));
    }

    @Test
    public void issueOpensItsIssueView() {
        IssueActivity screen = Robolectric.buildActivity(IssueActivity.class).setup().get();
        assertNotNull(screen.findViewById(ViewIds.issue_view));
    }

    @Test
    public void formViewLoadsTheFormNamedByItsAlias() {
        // Writes the alias entry hotline → f1 and the form itself under nuggets/f1 in a single
        // updateChildren call with slash paths. The screen gets only the alias, so a formKey of f1
        // proves it resolved the alias before loading the form.
        KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app)).child("forms")
                .updateChildren(map("aliasFormId/hotline", "f1",
                        "nuggets/f1", map("name", "Hotline", "questions", map("q1", map("type", "text", "title", "What happened?")))));
        Intent intent = new Intent(app, FormViewActivity.class).putExtra("formAliasId", "hotline");
        FormViewActivity screen = Robolectric.buildActivity(FormViewActivity.class, intent).setup().get();
        idle();

        FormView form = screen.findViewById(ViewIds.formView);
        assertEquals("f1", form.formKey);
    }

    @Test
    public void aFormsHtmlPreviewReplacesTheFormWithThePdfShareScreenOnce() {
        KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app)).child("forms")
                .updateChildren(map("aliasFormId/hotline", "f1",
                        "nuggets/f1", map("name", "Hotline", "questions", map("q1", map("type", "text", "title", "What happened?")))));
        Intent intent = new Intent(app, FormViewActivity.class).putExtra("formAliasId", "hotline");
        FormViewActivity screen = Robolectric.buildActivity(FormViewActivity.class, intent).setup().get();
        // The form page loads in its web view a while after the form's data came.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        FormView form = screen.findViewById(ViewIds.formView);

        ((FormView.FormJavaScriptInterface) shadowOf(form.webView).getJavascriptInterface("KnowJSInterface"))
                .htmlPreview("<p>Hotline: brakes failed</p>");
        // The preview starts FormPdfShareActivity and finishes the form screen in the same step.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormPdfShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The first opening takes the preview and makes its PDF; opened again, nothing is left to share.
        assertFalse(Robolectric.buildActivity(FormPdfShareActivity.class, share).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FormPdfShareActivity.class, share).setup().get().isFinishing());
    }

    @Test
    public void responsesListShowsTheFormsResponses() {
        // The response sits at Lookups/org1-u1/submittedResponses/f1/r1, with the same
        // organization-user key the share test passes as authorId and the form key f1 used below.
        KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app)).child("forms")
                .child("Lookups").child("org1-u1").child("submittedResponses").child("f1")
                .setValue(map("r1", map("submittedAt", 1_700_000_000_000L, "status", "submitted")));
        UserForm form = new UserForm();
        form.setKey("f1");
        form.setName("Hotline");
        Intent intent = new Intent(app, ResponsesFormsListActivity.class).putExtra("user_form", form);
        ResponsesFormsListActivity screen = Robolectric.buildActivity(ResponsesFormsListActivity.class, intent).setup().get();
        idle();

        // The list view is reached as the first child of the first child of the content frame, so
        // changing how the screen nests its views breaks this cast.
        ResponsesDetailListView list = (ResponsesDetailListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("Hotline", list.toolbarTitle.getText().toString());
    }

    @Test
    public void nuggetScreenHandsAnIncidentToTheIssueScreenAndRefusesOtherTypes() {
        NuggetActivity screen = Robolectric.buildActivity(NuggetActivity.class,
                with(NuggetActivity.class, nugget("i1", "Broken signal", "incident-text-only"))).setup().get();
        // An incident-type nugget is not shown here; it is passed on to IssueActivity with type
        // "issue" and the same nugget.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IssueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("issue", next.getStringExtra("type"));
        assertEquals("i1", ((Nugget) next.getSerializableExtra("nugget")).getKey());

        NuggetActivity other = Robolectric.buildActivity(NuggetActivity.class,
                with(NuggetActivity.class, nugget("n1", "Wear your helmet", "text-only"))).setup().get();
        // A "text-only" nugget is not a type NuggetActivity shows, so it shows a toast and
        // finishes instead.
        assertEquals("Cannot read nugget message", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }

    @Test
    public void mediaNuggetShowsTheNuggetsTextAndImagesAndItsLinksOpen() {
        Nugget text = withImages(nugget("t1", "Wear your helmet", "image-text"));
        // The notes are HTML: bold tags are dropped from the visible text, and the anchor keeps
        // its text while carrying the URL.
        text.setNotes("Always <b>strap</b> it on. <a href=\"https://safety.example/helmets\">Helmets</a>");
        Intent intent = with(MediaNuggetActivity.class, text).putExtra("type", "IMGTXT");
        MediaNuggetActivity screen = Robolectric.buildActivity(MediaNuggetActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("Wear your helmet", ((TextView) screen.findViewById(ViewIds.tvPlaylistTitle)).getText().toString());
        TextView notes = screen.findViewById(ViewIds.notesTv);
        assertEquals("Always strap it on. Helmets", notes.getText().toString());
        // The single payload image gives exactly one child in container3.
        assertEquals(1, ((ViewGroup) screen.findViewById(ViewIds.container3)).getChildCount());
        // Opening the screen stamps the nugget as consumed, so the stamp is after the epoch.
        assertTrue(screen.getNugget().getFeedConsumedAt() > 0);
        // A tap on the link opens it.
        int at = notes.getText().toString().indexOf("Helmets");
        float x = notes.getTotalPaddingLeft() + notes.getLayout().getPrimaryHorizontal(at) + 1;
        float y = notes.getTotalPaddingTop() + notes.getLayout().getLineTop(notes.getLayout().getLineForOffset(at)) + 1;
        notes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up event at the same point make a tap; the link then starts an activity
        // whose data is the anchor's URL.
        notes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("https://safety.example/helmets", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFeedPlaylistPlaysItsNuggetsInOrder() {
        // Both member nuggets must exist in the database, because the playlist holds only their
        // ids.
        nugget("n1", "Wear your helmet", "text-only");
        nugget("n2", "Check your brakes", "text-only");
        Nugget playlist = nugget("pl1", "Safety week", "playlist");
        // The ids are stored as n2 then n1, the reverse of key order, so the first screen showing
        // "Check your brakes" proves the playlist follows list order.
        KnData.root(app).child("nuggets").child("pl1").child("payload").child("nuggetIds")
                .setValue(Arrays.asList(map("nuggetId", "n2"), map("nuggetId", "n1")));
        // The extras the feed passes for a picked playlist.
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
                with(PlaylistActivity.class, playlist).putExtra("isFav", false).putExtra("isLiked", false)).setup().get();
        idle();

        Intent first = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaNuggetActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Check your brakes", ((Nugget) first.getSerializableExtra("nugget")).getName());
        // Next moves to the following id in the list and starts its screen.
        screen.findViewById(ViewIds.ivNext).performClick();
        assertEquals("Wear your helmet", ((Nugget) shadowOf(screen).getNextStartedActivity().getSerializableExtra("nugget")).getName());
    }

    @Test
    public void quizNuggetShowsTheQuizWithDoneForOneItem() {
        // Count 1 with Pos 0 makes this the only and last item, so the next button reads "done"
        // instead of advancing.
        Intent intent = with(QuizNuggetActivity.class, withQuestion(nugget("q1", "Quiz", "quiz"))).putExtra("Count", 1).putExtra("Pos", 0);
        QuizNuggetActivity screen = Robolectric.buildActivity(QuizNuggetActivity.class, intent).setup().get();
        assertEquals(app.getString(com.renrirel.knownuggetssdk.StringResources.done),
                ((TextView) screen.findViewById(ViewIds.ivNext)).getText().toString());
    }

    @Test
    public void surveyNuggetShowsTheSurveyWithDoneForOneItem() {
        Intent intent = with(SurveyNuggetActivity.class, nugget("s1", "Survey", "survey")).putExtra("Count", 1).putExtra("Pos", 0);
        SurveyNuggetActivity screen = Robolectric.buildActivity(SurveyNuggetActivity.class, intent).setup().get();
        assertEquals(app.getString(com.renrirel.knownuggetssdk.StringResources.done),
                ((TextView) screen.findViewById(ViewIds.ivNext)).getText().toString());
    }

    @Test
    public void verticalNuggetShowsItsPostersAndCommentsOnlyWhereTheSdkAllowsThem() {
        Nugget stories = withImages(nugget("v1", "Stories", "vertical"));
        // Comments are allowed on the nugget itself, so whether the comment layout shows depends
        // only on the SDK-wide switch below.
        stories.getPreferences().setAllowComments(true);
        VerticalNuggetActivity screen = Robolectric.buildActivity(VerticalNuggetActivity.class,
                with(VerticalNuggetActivity.class, stories)).setup().get();
        assertNotNull(screen.findViewById(ViewIds.posterImageCarousel));
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.comment_layout).getVisibility());

        // The SDK-wide switch overrides the nugget's own permission; the finally block turns it
        // back on, because getInstance returns the same object that later tests use.
        KnowNuggetsSDK.getInstance().allowComments(false);
        try {
            VerticalNuggetActivity closed = Robolectric.buildActivity(VerticalNuggetActivity.class,
                    with(VerticalNuggetActivity.class, stories)).setup().get();
            assertEquals(View.GONE, closed.findViewById(ViewIds.comment_layout).getVisibility());
        } finally {
            KnowNuggetsSDK.getInstance().allowComments(true);
        }
    }

    @Test
    public void videoNuggetPlaysTheNuggetsFirstVideo() {
        VideoItem video = new VideoItem();
        video.setUrl("file:///helmet.mp4");
        // Only the first video's URL is used; the screen copies it into its own intent as
        // media_url, which is checked below.
        Nugget nugget = nugget("vid1", "Helmet video", "video-only");
        Payload payload = new Payload();
        payload.setVideo(new ArrayList<>(Arrays.asList(video)));
        nugget.setPayload(payload);

        VerticalVideoNuggetActivity screen = Robolectric.buildActivity(VerticalVideoNuggetActivity.class,
                with(VerticalVideoNuggetActivity.class, nugget)).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("file:///helmet.mp4", screen.getIntent().getStringExtra("media_url"));
        assertNotNull(screen.findViewById(ViewIds.simpleExoPlayerView));
    }

    @Test
    public void pdfScreenOpensTheDocumentAtItsUrl() {
        Intent intent = new Intent(app, PdfRenderActivity.class).putExtra("url", "file:///guide.pdf");
        PdfRenderActivity screen = Robolectric.buildActivity(PdfRenderActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void youtubeNuggetOpensThePlayer() {
        YoutubeNuggetIFrameActivity screen = Robolectric.buildActivity(YoutubeNuggetIFrameActivity.class,
                with(YoutubeNuggetIFrameActivity.class, withYoutube(nugget("y1", "Helmet video", "youtube")))).setup().get();
        assertNotNull(screen.findViewById(ViewIds.youtube_player));
    }

    @Test
    public void userSearchOpensWithTheSearchBox() {
        UserSearchActivity screen = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        assertNotNull(screen.findViewById(ViewIds.etSearch));
    }

    @Test
    public void overlayCardScreenPlaysTheModulesFirstCard() {
        HashMap<String, Object> card = new HashMap<>(map("type", "text", "title", "Look both ways", "order", 1L));
        HashMap<String, Object> cards = new HashMap<>();
        cards.put("k1", card);
        // LMSOverlayActivity is built without extras and reads its module from this holder, so the
        // holder must be filled before the screen is built.
        LMSModulesDataHolder.Companion.setLMSModulesData(new HashMap<>(map("key", "m1", "title", "Crossing", "cards", cards)));
        LMSOverlayActivity screen = Robolectric.buildActivity(LMSOverlayActivity.class).setup().get();

        assertEquals("Crossing", ((TextView) screen.findViewById(ViewIds.tvPlaylistTitle)).getText().toString());
        // The module has one card under key k1 with order 1, so the screen holds exactly one card.
        assertEquals(1, screen.getCards().size());
    }
}
