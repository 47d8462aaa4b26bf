/*
 * Robolectric tests of the comment dialog on a vertical nugget's screen, driven by data written
 * into the database through the KnData helpers. Each test starts from a fresh SDK with user u1
 * signed in and stops the SDK afterwards. openStories seeds nugget v1 and also passes it in the
 * intent with comments allowed, so the comments node under v1 is the one the tests seed and read.
 * One test reads a stored comment and then posts one, checking the database, the analytics request
 * and the list; the other seeds twelve comments and checks paging.
 */
package com.renrirel.knownuggetssdk.activities.nugget;

import static com.renrirel.knownuggetssdk.testing.KnData.idle;
import static com.renrirel.knownuggetssdk.testing.KnData.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.Payload;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.database.DatabaseConnector;

/** The comments of a nugget, on its screen: the stored comments with their authors, and posting one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NuggetCommentsTest {
    /**
     * Application of the current test, set before each test and passed to the teardown stop.
     */
    private Application app;

    @Before
    public void signedIn() {
        // Order matters here: the SDK is made fresh for this application before u1 signs in, so
        // every test starts from the same state.
        app = RuntimeEnvironment.getApplication();
        KnData.freshSdk(app);
        KnData.signedIn(app, "u1");
    }

    @After
    public void signedOut() {
        // Stops the SDK after each test so that the next test's freshSdk starts over.
        KnData.stop(app);
    }

    private VerticalNuggetActivity openStories() {
        // Nugget v1 is written to the database as well as built below; both use key v1, which is
        // also where the tests put comments.
        KnData.nugget(app, "v1", "Stories", "vertical");
        Nugget stories = new Nugget();
        stories.setKey("v1");
        stories.setName("Stories");
        stories.setType("vertical");
        // One poster image is the payload's only image.
        ImageItem poster = new ImageItem();
        poster.setUrl("file:///poster.png");
        Payload payload = new Payload();
        payload.setImages(new ArrayList<>(Arrays.asList(poster)));
        stories.setPayload(payload);
        // Comments are switched on in the nugget's preferences, which the tests need before they
        // click the comment layout.
        stories.getPreferences().setAllowComments(true);
        // setup() runs create, start and resume, so the views exist when the activity is returned.
        return Robolectric.buildActivity(VerticalNuggetActivity.class,
                new Intent(app, VerticalNuggetActivity.class).putExtra("nugget", stories)).setup().get();
    }

    @Test
    public void theCommentsAreListedAndAPostedOneIsStoredAndShownFirst() {
        DatabaseReference db = KnData.root(app);
        // User u2 has a first name, a last name and an organization; the single comment c1 under
        // v1 is written by u2.
        db.child("users").child("u2").setValue(map("firstName", "Asha", "lastName", "Rao", "organization", "org1"));
        db.child("comments").child("v1").child("c1").setValue(map("userId", "u2", "comment", "Wear gloves",
                "createdAt", 1_700_000_000_000L));
        VerticalNuggetActivity screen = openStories();
        // Clicking the comment layout opens the comment dialog, and idle lets the database reads
        // finish before the list is read.
        screen.findViewById(ViewIds.comment_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(ViewIds.commentsList);
        assertEquals(1, list.getAdapter().getCount());
        // KnowBackend.texts collects the texts in the row view, and the row must show both the
        // comment and the author's first and last names joined by a space.
        List<String> row = KnowBackend.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Wear gloves", "Asha Rao")));

        // taps within two seconds of the last accepted one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) dialog.findViewById(ViewIds.commentText)).setText(" Noted ");
        // The typed text has spaces around it, and the row checked below must hold a text equal to
        // "Noted", so the spaces are trimmed before it is shown.
        dialog.findViewById(ViewIds.img_commentSend).performClick();
        idle();

        // There are two entries under v1: the seeded c1 and the one just posted.
        Map<?, ?> comments = (Map<?, ?>) KnData.read(db.child("comments").child("v1"));
        assertEquals(2, comments.size());
        // The post also queues a request in the commentRequest node of the analytics database,
        // whose URL DatabaseConnector resolves for the SDK's app instance.
        Map<?, ?> request = (Map<?, ?>) KnData.read(FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(app),
                DatabaseConnector.INSTANCE.resolveDbUrl(app, "analytics")).getReference().child("commentRequest"));
        // The first entry of the request node is taken as the request for this post.
        Map<?, ?> sent = (Map<?, ?>) request.values().iterator().next();
        assertEquals("v1", sent.get("nuggetId"));
        assertEquals("addComment", sent.get("task"));
        // The list grows to two rows, and position 0 holds the new comment.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(KnowBackend.texts(list.getAdapter().getView(0, null, list)).contains("Noted"));
    }

    /** Scrolled to the end, the comments older than the newest ten follow them, the boundary one not repeated. */
    @Test
    public void olderCommentsFollowTheNewestTen() {
        // createdAt is the base plus i, so c12 is the newest comment and c1 the oldest.
        DatabaseReference db = KnData.root(app);
        db.child("users").child("u2").setValue(map("firstName", "Asha", "lastName", "Rao", "organization", "org1"));
        for (int i = 1; i <= 12; i++) {
            db.child("comments").child("v1").child("c" + i).setValue(map("userId", "u2", "comment", "Tip " + i,
                    "createdAt", 1_700_000_000_000L + i));
        }
        VerticalNuggetActivity screen = openStories();
        screen.findViewById(ViewIds.comment_layout).performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(ViewIds.commentsList);
        // Only the newest ten are listed at first, c3 through c12.
        assertEquals(10, list.getAdapter().getCount());

        // loadMoreComments is called directly, where scrolling to the end would call it.
        screen.loadMoreComments();
        idle();

        // The count is 12 and not 13, so the boundary comment c3 is not listed twice.
        assertEquals(12, list.getAdapter().getCount());
        // The last row, index 11, is the oldest comment.
        assertTrue(KnowBackend.texts(list.getAdapter().getView(11, null, list)).contains("Tip 1"));
    }
}
