/*
 * Exercises the issue screen's two audio sheets under Robolectric. setUp signs in as user "me" of
 * organization org-a, builds an activity whose intent carries a nugget keyed i1, wraps the
 * activity in an IssueView and calls KnSdk.idle; tearDown calls KnSdk.stop after each test. The
 * recording test writes bytes to the recording path and presses stop. It then checks that the file
 * is gone, that one update with an m4a type sits under the issue's progress node, and that the
 * timeline's last row binds as an audio holder. The player test passes a payload holding a URL and
 * a length to the play handler and checks the sheet it opens.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;
import com.renrirel.knownuggetssdk.views.issue.view.IssueView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import in.swiggy.deliveryapp.testing.KnSdk;
import issue.timeline.AudioViewHolder;

/** The issue screen's audio: a recording sheet whose stop uploads the clip, and a player sheet for an update's clip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioDialogsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private IssueView issueView;

    @Before
    public void setUp() {
        // The organization id given here, org-a, is the one in the database path that the upload
        // test reads back.
        KnSdk.signIn(context, "me", "org-a");
        Nugget nugget = new Nugget();
        // The key i1 names the issue whose progress/i1/updates node the upload test counts.
        nugget.setKey("i1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent(context, AppCompatActivity.class).putExtra("nugget", nugget)).setup().get();
        issueView = new IssueView(host);
        // KnSdk.idle is called here and after each action, so queued work has run before the next
        // step looks at the view.
        KnSdk.idle();
    }

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    @Test
    public void stoppingTheRecordingUploadsItToTheIssue() throws Exception {
        issueView.showAudioRecordingDialog();
        // The sheet is taken as the most recently shown dialog, so the cast relies on
        // showAudioRecordingDialog having just shown one.
        AudioRecordDialog sheet = (AudioRecordDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // the microphone's output (the recorder writes nothing on this machine)
        try (FileOutputStream out = new FileOutputStream(AudioRecordDialog.recordPath)) {
            out.write(new byte[] {1, 2, 3, 4});
        }

        // Stop is clicked and then idle is called, so the upload and the dismissal have both
        // finished before the checks.
        sheet.stopButton.performClick();
        KnSdk.idle();

        assertFalse(sheet.isShowing());
        // The test requires the recorded file to be deleted once stop has handled it.
        assertFalse(new File(AudioRecordDialog.recordPath).exists());
        Map<?, ?> updates = (Map<?, ?>) KnSdk.read(KnSdk.db(context, Helper.getSecondaryDBurl(context))
                .child("clientOrganizations/org-a/issues/progress/i1/updates"));
        // Exactly one entry is expected, so a single stop must produce a single update under the
        // issue.
        assertEquals(1, updates.size());
        assertTrue(updates.values().iterator().next().toString().contains("audio/x-m4a"));
        // the issue's timeline shows the clip as an audio row
        int last = issueView.adapter.getItemCount() - 1;
        assertEquals("audio", issueView.adapter.issues.get(last).getType());
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 480 by 4000 pixels before the holder at the last position is requested.
        issueView.progressList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        issueView.progressList.layout(0, 0, 480, 4000);
        assertTrue(issueView.progressList.findViewHolderForAdapterPosition(last) instanceof AudioViewHolder);
    }

    @Test
    public void anUpdatesClipOpensInThePlayerSheet() {
        UserIssue update = new UserIssue();
        ArrayList<HashMap<String, Object>> payload = new ArrayList<>();
        // The length is in seconds, as the sheet's text shows: 65 divided by 60 gives 1 minute
        // with 5 left over, formatted as 01:05.
        payload.add(new HashMap<>(KnSdk.map("url", "file:///clip.m4a", "length", 65L)));
        update.setPayload(payload);

        issueView.onPlayAudioClicked(update);
        AudioPlayerDialog sheet = issueView.audioDialog;

        assertTrue(sheet.isShowing());
        assertEquals("01:05", sheet.totalDurationText.getText().toString());
        assertEquals("file:///clip.m4a", sheet.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Pausing must bring the play control back into view and clear playWhenReady on the
        // player.
        sheet.pauseButton.performClick();
        assertEquals(View.VISIBLE, sheet.playButton.getVisibility());
        assertFalse(sheet.player.getPlayWhenReady());
    }
}
