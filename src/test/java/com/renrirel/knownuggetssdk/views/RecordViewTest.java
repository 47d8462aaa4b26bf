/*
 * Tests RecordView inside a minimal host activity, signed in through KnowBackend, for text,
 * recorded audio and picked video. Each test gives initialize a type string and an optional media
 * URI, idles the main looper, clicks the send control, and reads back nuggets/<id> using the id
 * the view passed to the host. The media tests first give Robolectric's recorder, player and
 * metadata shadows the bytes and length that real hardware would produce, so the stored size and
 * length can be checked against known numbers.
 */
package com.renrirel.knownuggetssdk.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.testing.KnData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A screen hosting the nugget recorder (no screen in the program hosts it). */
    public static class RecordHost extends AppCompatActivity implements RecordView.OnNuggetUploadListener {
        /**
         * Stays null until the view reports the id of the nugget it wrote.
         */
        String uploaded;

        @Override
        public void nuggetUploaded(String nuggetId) {
            uploaded = nuggetId;
        }
    }

    /** A text nugget is written with its name and notes, and its id handed to the host. */
    @Test
    public void textNuggetIsSent() {
        // The returned reference is the default database root, where the view writes its nuggets.
        DatabaseReference db = KnowBackend.signedIn();
        RecordHost host = Robolectric.buildActivity(RecordHost.class).setup().get();
        RecordView view = new RecordView(host, null);
        // The view is made the host's content so that it sits in the activity's window like a
        // laid-out screen.
        host.setContentView(view);
        // The type string given here is "text", but the stored type is "text-only".
        view.initialize(host, "text", "");
        KnowBackend.idle();
        ((EditText) view.findViewById(ViewIds.NameText)).setText("Gate 4 closed");
        ((EditText) view.findViewById(ViewIds.NotesText)).setText("Use gate 5 tonight");
        // Text nuggets are sent with SendText, while the media tests use ShareNugget.
        view.findViewById(ViewIds.SendText).performClick();
        KnowBackend.idle();

        DatabaseReference nugget = db.child("nuggets").child(host.uploaded);
        assertEquals("Gate 4 closed", KnData.read(nugget.child("name")));
        assertEquals("Use gate 5 tonight", KnData.read(nugget.child("notes")));
        assertEquals("text-only", KnData.read(nugget.child("type")));
    }

    /** A clip recorded from the microphone is sent as an audio nugget with its bytes and length. */
    @Test
    public void recordedAudioIsSent() throws Exception {
        DatabaseReference db = KnowBackend.signedIn();
        RecordHost host = Robolectric.buildActivity(RecordHost.class).setup().get();
        RecordView view = new RecordView(host, null);
        host.setContentView(view);
        view.initialize(host, "audio-type", "");
        KnowBackend.idle();

        view.findViewById(ViewIds.recordButton).performClick();
        // view.recorder is taken right after the click so that its shadow state can be checked
        // before and after stopping.
        MediaRecorder recorder = view.recorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // the microphone's output (the recorder writes nothing on this machine), 4 s long
        try (FileOutputStream out = new FileOutputStream(view.audioPath)) {
            out.write(new byte[] {1, 2, 3, 4, 5});
        }
        // Registers a 4000 ms duration, with no preparation delay, for the view's audio file; this
        // is where the stored length of 4000 comes from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(view.audioPath), new ShadowMediaPlayer.MediaInfo(4000, 0));
        view.findViewById(ViewIds.stopButton).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        view.findViewById(ViewIds.ShareNugget).performClick();
        KnowBackend.idle();

        DatabaseReference nugget = db.child("nuggets").child(host.uploaded);
        assertEquals("audio-only", KnData.read(nugget.child("type")));
        assertEquals(4000, ((Number) KnData.read(nugget.child("payload/audio/0/length"))).intValue());
        // The size 5 is the five bytes written to the audio file above.
        assertEquals(5, ((Number) KnData.read(nugget.child("payload/audio/0/size"))).intValue());
        assertEquals(true, KnData.read(nugget.child("published")));
    }

    /** A video picked from the gallery (a content URI) is sent as a video nugget with its bytes and length. */
    @Test
    public void pickedVideoIsSent() {
        DatabaseReference db = KnowBackend.signedIn();
        RecordHost host = Robolectric.buildActivity(RecordHost.class).setup().get();
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // The six registered bytes become the stored size, and the registered duration of 7000
        // becomes the stored length.
        shadowOf(host.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6}));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(host, picked), MediaMetadataRetriever.METADATA_KEY_DURATION, "7000");
        RecordView view = new RecordView(host, null);
        host.setContentView(view);
        // The picked URI goes in as initialize's third argument, so the test needs no recording
        // step.
        view.initialize(host, "video-type", picked.toString());
        KnowBackend.idle();

        view.findViewById(ViewIds.ShareNugget).performClick();
        KnowBackend.idle();

        DatabaseReference nugget = db.child("nuggets").child(host.uploaded);
        assertEquals("video-only", KnData.read(nugget.child("type")));
        assertEquals(7000, ((Number) KnData.read(nugget.child("payload/video/0/length"))).intValue());
        assertEquals(6, ((Number) KnData.read(nugget.child("payload/video/0/size"))).intValue());
    }
}
