/*
 * Loads messages through Helper.getLatestMessages and Helper.getLatestGroupMessages, then binds
 * the result to a ListView with ChatAdapter or GroupChatAdapter inside the onSuccess continuation.
 * Each test writes messages under messages and a conversation key, idles so the load and the
 * continuation run, and lays out the list before reading its rows. The audio test also uploads a
 * clip to Firebase Storage, clicks download and waits for the play button. It then plays the clip
 * under Robolectric's ShadowMediaPlayer, checking the static ChatView.mediaPlayer.
 */
package com.renrirel.knownuggetssdk.views.chat;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import adapters.ChatAdapter;
import adapters.GroupChatAdapter;

/**
 * A conversation (no screen of the program hosts one): its messages, read from the database stand-in as the
 * SDK reads them, shown in a list with the chat adapters; a group's audio message is fetched and played.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatConversationTest {

    /**
     * Playback is stopped first, so a player left by the audio test does not carry into the next
     * test before the SDK's data is stopped.
     */
    @After
    public void forgetDatabase() {
        ChatView.stopPlaying();
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** Both sides of a direct conversation show in order: the other side's message at the start, the user's at the end. */
    @Test
    public void directMessagesShowOnTheirSides() {
        DatabaseReference db = KnowBackend.signedIn();
        // Direct messages are stored under the user's key and then the other side's key; m1 comes
        // from u2 and m2 from the user a minute later.
        db.child("messages").child(KnowBackend.UID).child("u2").setValue(map(
                "m1", map("from", "u2", "to", KnowBackend.UID, "message", "Where are you?", "timestamp", 1_700_000_000_000L),
                "m2", map("from", KnowBackend.UID, "to", "u2", "message", "At gate 4", "timestamp", 1_700_000_060_000L)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        // At most 20 messages are asked for; the adapter is set only in the continuation, once the
        // load succeeds.
        Helper.getLatestMessages(host, "u2", 20).onSuccess(task -> {
            list.setAdapter(new ChatAdapter(task.getResult()));
            return null;
        });
        KnowBackend.idle();
        KnowBackend.layOut(list);

        // Two rows, oldest first: the other side's question, then the user's reply.
        assertEquals(2, list.getChildCount());
        TextView theirs = list.getChildAt(0).findViewById(ViewIds.messageTextView);
        TextView mine = list.getChildAt(1).findViewById(ViewIds.messageTextView);
        assertEquals("Where are you?", theirs.getText().toString());
        assertEquals("At gate 4", mine.getText().toString());
        // The mask keeps only the horizontal part of the gravity, so START and END compare
        // whatever the vertical bits are.
        assertEquals(Gravity.START, theirs.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.END, mine.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    /** A group's text and audio messages show with their senders, the user's own on the other side; the clip is fetched from storage, played and stopped. */
    @Test
    public void groupAudioMessageIsFetchedAndPlayed() throws Exception {
        DatabaseReference db = KnowBackend.signedIn();
        // The clip is uploaded as three bytes, so its cached copy can later be checked by length.
        String clip = "gs://bucket/audio/g1/brief.mp3";
        FirebaseStorage.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(RuntimeEnvironment.getApplication()))
                .getReferenceFromUrl(clip).putBytes(new byte[] {1, 2, 3});
        // Group messages carry no "to" field and sit under the group key g1; m2's text is the
        // clip's storage URL.
        db.child("messages").child("g1").setValue(map(
                "m1", map("from", "u2", "message", "Briefing at 6", "timestamp", 1_700_000_000_000L),
                "m2", map("from", "u2", "message", clip, "timestamp", 1_700_000_060_000L),
                "m3", map("from", KnowBackend.UID, "message", "Coming", "timestamp", 1_700_000_120_000L)));
        // Members map sender keys to names: u2 becomes Asha Rao in the rows.
        User asha = new User();
        asha.setKey("u2");
        asha.setFirstName("Asha");
        asha.setLastName("Rao");
        ArrayList<User> members = new ArrayList<>();
        members.add(asha);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        Helper.getLatestGroupMessages(host, 20, "g1").onSuccess(task -> {
            list.setAdapter(new GroupChatAdapter(task.getResult(), members));
            return null;
        });
        KnowBackend.idle();
        KnowBackend.layOut(list);

        assertTrue(KnowBackend.texts(list.getChildAt(0)).containsAll(Arrays.asList("Asha Rao", "Briefing at 6")));
        // others' bubbles sit at the row's start, the user's own at its end
        View row = list.getChildAt(0);
        // The other side's bubble starts right at the row's left padding.
        assertEquals(row.getPaddingLeft(), row.findViewById(ViewIds.groupChatLinearLayout).getLeft());
        View own = list.getChildAt(2);
        // The user's own bubble ends at the row's right padding, which is the width minus the
        // right padding.
        assertEquals(own.getWidth() - own.getPaddingRight(), own.findViewById(ViewIds.groupChatLinearLayout).getRight());
        View audioRow = list.getChildAt(1);
        assertTrue(KnowBackend.texts(audioRow).contains("Asha Rao"));
        View play = audioRow.findViewById(ViewIds.playButton);
        audioRow.findViewById(ViewIds.downloadButton).performClick();
        // Polls at most 500 times at 10 ms each, about 5 s, idling each time, and stops as soon as
        // the play button shows after the download.
        for (int i = 0; i < 500 && play.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            KnowBackend.idle();
        }
        assertEquals(View.VISIBLE, play.getVisibility());
        // The clip is cached under chat_audio by its file name; a length of 3 matches the uploaded
        // bytes.
        File stored = new File(host.getCacheDir(), "chat_audio/brief.mp3");
        assertEquals(3, stored.length());

        // ShadowMediaPlayer needs media info for this data source before it can play it: a
        // duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stored.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ChatView.mediaPlayer).getState());
        audioRow.findViewById(ViewIds.pauseButton).performClick();
        // Pausing clears the static player and shows the play button again.
        assertNull(ChatView.mediaPlayer);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    /** A group audio message whose stored path is shorter than the 22-character title still shows its row. */
    @Test
    public void aShortAudioPathStillShowsItsRow() {
        DatabaseReference db = KnowBackend.signedIn();
        // This path has 18 characters, four fewer than the 22-character title.
        db.child("messages").child("g1").setValue(map(
                "m1", map("from", "u2", "message", "gs://b/audio/a.mp3", "timestamp", 1_700_000_000_000L)));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        Helper.getLatestGroupMessages(host, 20, "g1").onSuccess(task -> {
            // No members are given, so no sender name is known for u2.
            list.setAdapter(new GroupChatAdapter(task.getResult(), new ArrayList<>()));
            return null;
        });
        KnowBackend.idle();
        KnowBackend.layOut(list);

        assertEquals(1, list.getChildCount());
        // The full stored path is shown as the row's text.
        assertTrue(KnowBackend.texts(list).contains("gs://b/audio/a.mp3"));
    }
}
