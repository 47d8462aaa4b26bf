/*
 * Exercises the stories list and the full-screen stories screen against a Realtime Database that
 * putStories fills with two stories of the signed-in user. showList waits until the list shows
 * both names; openFirstStory taps the first row and builds StoriesActivity from the intent that
 * tap started. pass moves only the main looper's clock, while until also sleeps the real thread so
 * that work off the main thread can finish. The tests follow the 5 s advance of the list and of
 * the cards, a video story, pausing while comments are open, and a posted comment's row.
 */
package com.renrirel.knownuggetssdk.views.stories.views;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.stories.data.StoryDataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoriesListViewTest {

    /**
     * Public and static so that Robolectric can build it and StoriesInstructionViewTest can reuse
     * it as its host.
     */
    public static class Host extends AppCompatActivity {
    }

    /**
     * Set by openFirstStory; story reads its fragments, so story is only valid in tests that call
     * openFirstStory first.
     */
    private StoriesActivity stories;

    @Before
    public void clearFeed() {
        // The feed holder is a process-wide object.
        StoryDataHolder.INSTANCE.getStoriesFeedList().clear();
    }

    /** Two stories of the user in the database: the first with two picture cards, the second with one. */
    private static void putStories() {
        // Sign-in comes first, then the database is opened on the SDK's app instance with the
        // secondary database url, under clientOrganizations and the test organization.
        Context context = RuntimeEnvironment.getApplication();
        KnowBackend.signedIn();
        DatabaseReference org = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(KnowBackend.ORG);
        // The user's feed entries carry the author and createdAt; the story details live
        // separately under nuggets/stories with the same keys s1 and s2.
        DatabaseReference feed = org.child("userFeed").child(KnowBackend.UID).child("stories");
        // The two createdAt values are 100 000 ms apart, with s2 the later one.
        feed.child("s1").setValue(map("author", "a1", "createdAt", 1_700_000_000_000L));
        feed.child("s2").setValue(map("author", "a1", "createdAt", 1_700_000_100_000L));
        DatabaseReference nuggets = org.child("nuggets").child("stories");
        // s1 has a name, author name, comment count, thumbnail and two image cards whose order
        // fields are 1 and 2, entered c2 first; s2 has one image card and no thumbnail.
        nuggets.child("s1").setValue(map("name", "Helmet check", "authorName", "Asha", "comments", 0L,
                "thumbnail", map("imageUrl", "file:///helmet.png"),
                "payload", map("c2", map("order", 2L, "type", "image", "url", "file:///strap.png"),
                        "c1", map("order", 1L, "type", "image", "url", "file:///helmet.png"))));
        nuggets.child("s2").setValue(map("name", "Rain gear", "authorName", "Asha",
                "payload", map("c1", map("order", 1L, "type", "image", "url", "file:///coat.png"))));
    }

    /** Waits for work that the data holder runs off the main thread, running the main looper meanwhile. */
    private static void until(BooleanSupplier done) {
        // Up to 300 rounds, each running 50 ms of looper time and sleeping 10 ms of real time: at
        // most 15 s of looper time and about 3 s of wall time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while waiting is turned into a test failure rather than ignored.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a wait that ran out fails here
        // instead of letting the test go on.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs whatever the main looper has due within the given time, with no real sleep, so timers
     * fire without the test waiting for them.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The pages' fragments are found by the tag "f" plus the position; the result is null until
     * that page has been created.
     */
    private StoriesFragment story(int position) {
        return (StoriesFragment) stories.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The stories list on the user's stories, once it shows both. */
    private static StoriesListView showList(Host host) {
        // The data goes in before the view is built, so the view's first read already finds both
        // stories.
        putStories();
        StoriesListView list = new StoriesListView(host);
        host.setContentView(list);
        until(() -> {
            // Laying out on every round makes the RecyclerView bind the rows that have arrived,
            // since texts only come from bound rows.
            KnowBackend.layOut(list);
            return KnowBackend.texts(list).contains("Helmet check") && KnowBackend.texts(list).contains("Rain gear");
        });
        return list;
    }

    /** A tapped story opens full screen at that position. */
    private void openFirstStory() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StoriesListView list = showList(host);
        // The click goes to the cvItem view inside the row at adapter position 0.
        list.getBinding().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.cvItem).performClick();
        // Under Robolectric a started activity is only recorded, so the test takes that intent and
        // builds StoriesActivity itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(StoriesActivity.class.getName(), started.getComponent().getClassName());
        stories = Robolectric.buildActivity(StoriesActivity.class, started).setup().get();
        // Waits until fragment 0 exists, has its binding, and its title shows the first story's
        // name.
        until(() -> story(0) != null && story(0).getBinding() != null
                && "Helmet check".contentEquals(story(0).getBinding().titleText.getText()));
    }

    /** The list shows the next story every 5 s and after the last one goes back to the first. */
    @Test
    public void listMovesOnAndWrapsToTheFirstStory() {
        // The list is built on a fresh Host, and showList only returns once both story names are
        // on screen.
        StoriesListView list = showList(Robolectric.buildActivity(Host.class).setup().get());
        RecyclerView recyclerView = list.getBinding().recyclerView;
        // One story wide, so that the list shows one story at a time.
        recyclerView.getLayoutParams().width = recyclerView.getChildAt(0).getWidth();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        KnowBackend.layOut(list);
        // Before any time passes the first story is the first visible item.
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        // 6100 ms is past the first 5 s step, so the second story is now first; 5100 ms more, 11
        // 200 ms in all, passes the next step and the list wraps back to story 0.
        pass(6100);
        KnowBackend.layOut(list);
        assertEquals(1, layoutManager.findFirstVisibleItemPosition());
        pass(5100);
        KnowBackend.layOut(list);
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());
    }

    /** A video story is handed to a video player on its url and holds the list past the 5 s of a picture. */
    @Test
    public void aVideoStoryPlaysInsteadOfTheTimer() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        putStories();
        // s1's thumbnail is rewritten with a video url next to the image url before the view is
        // built, so the list reads it with the video.
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(host), Helper.getSecondaryDBurl(host))
                .getReference().child("clientOrganizations").child(KnowBackend.ORG).child("nuggets").child("stories")
                .child("s1").child("thumbnail").setValue(map("imageUrl", "file:///helmet.png", "videoUrl", "file:///helmet.mp4"));
        StoriesListView list = new StoriesListView(host);
        host.setContentView(list);
        // Waiting for the second story's name ensures both rows are there before the width is
        // narrowed to one story.
        until(() -> {
            KnowBackend.layOut(list);
            return KnowBackend.texts(list).contains("Rain gear");
        });
        RecyclerView recyclerView = list.getBinding().recyclerView;
        recyclerView.getLayoutParams().width = recyclerView.getChildAt(0).getWidth();
        KnowBackend.layOut(list);

        // 1300 ms gives the first row time to set up its player before the player view is checked.
        pass(1300);
        com.google.android.exoplayer2.ui.PlayerView playerView =
                recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.playerView);
        assertEquals(android.view.View.VISIBLE, playerView.getVisibility());
        // The player is checked by the uri of its current media item, which must be the video url
        // from the thumbnail.
        assertEquals("file:///helmet.mp4",
                playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // Another 6000 ms, 7300 ms in all, is past the 5 s a picture story gets, yet the video
        // story is still first in the list.
        pass(6000);
        KnowBackend.layOut(list);
        assertEquals(0, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Each picture card shows for 5 s; the last card's end moves to the next story, the last story's end closes. */
    @Test
    public void tappedStoryShowsItsCardsThenTheNextStory() {
        openFirstStory();
        assertEquals(0, stories.getViewPager().getCurrentItem());
        assertEquals(0, story(0).getBinding().cardPager.getCurrentItem());

        // 5100 ms ends the first 5 s card, so the first story's card pager moves to its second
        // card.
        pass(5100);
        assertEquals(1, story(0).getBinding().cardPager.getCurrentItem());
        // The second card's end moves the outer pager to story 1 rather than to another card.
        pass(5100);
        assertEquals(1, stories.getViewPager().getCurrentItem());
        // The second story's fragment is created only when its page opens, so the test waits for
        // its binding and title.
        until(() -> story(1) != null && story(1).getBinding() != null
                && "Rain gear".contentEquals(story(1).getBinding().titleText.getText()));
        // s2's only card ends after 5100 ms, and with no story after it the screen finishes.
        pass(5100);
        assertTrue(stories.isFinishing());
    }

    /** The card stands still while the comments are open and runs again when they are dismissed. */
    @Test
    public void openCommentsPauseTheCardUntilDismissed() {
        openFirstStory();
        // Tapping the comment area opens the comment sheet as a dialog.
        story(0).getBinding().commentContainer.performClick();
        // 6000 ms is longer than a card's 5 s, yet the card stays at 0 while the sheet is open.
        pass(6000);
        assertEquals(0, story(0).getBinding().cardPager.getCurrentItem());

        // After the sheet is dismissed, 5100 ms is enough to reach the next card, so the timer
        // runs again.
        ShadowDialog.getLatestDialog().dismiss();
        pass(5100);
        assertEquals(1, story(0).getBinding().cardPager.getCurrentItem());
    }

    /** A posted comment shows its text in the row's message view and its age in the date view. */
    @Test
    public void aPostedCommentFillsTheRowViewsByTheirIds() {
        openFirstStory();
        story(0).getBinding().commentContainer.performClick();
        // The comment sheet is the latest dialog shown; its views are found through the dialog by
        // id.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) sheet.findViewById(ViewIds.et_comment_area)).setText("Wear gloves");
        sheet.findViewById(ViewIds.ib_comment_submit).performClick();
        RecyclerView comments = sheet.findViewById(ViewIds.rv_comments_list);
        // The comment list is laid out so that row 0 has a bound view holder to read.
        KnowBackend.layOut(comments);
        android.view.View row = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Wear gloves", ((android.widget.TextView) row.findViewById(ViewIds.tv_comment_message)).getText().toString());
        // The comment was posted moments earlier in the test, so its age is shown as "just now".
        assertEquals("just now", ((android.widget.TextView) row.findViewById(ViewIds.tv_comment_date)).getText().toString());
    }
}
