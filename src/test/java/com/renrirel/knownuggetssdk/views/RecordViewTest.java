package com.renrirel.knownuggetssdk.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.p04.KnData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        String uploaded;

        @Override
        public void nuggetUploaded(String nuggetId) {
            uploaded = nuggetId;
        }
    }

    /** A text nugget is written with its name and notes, and its id handed to the host. */
    @Test
    public void textNuggetIsSent() {
        DatabaseReference db = KnowBackend.signedIn();
        RecordHost host = Robolectric.buildActivity(RecordHost.class).setup().get();
        RecordView view = new RecordView(host, null);
        host.setContentView(view);
        view.initialize(host, "text", "");
        KnowBackend.idle();
        ((EditText) view.findViewById(ViewIds.NameText)).setText("Gate 4 closed");
        ((EditText) view.findViewById(ViewIds.NotesText)).setText("Use gate 5 tonight");
        view.findViewById(ViewIds.SendText).performClick();
        KnowBackend.idle();

        DatabaseReference nugget = db.child("nuggets").child(host.uploaded);
        assertEquals("Gate 4 closed", KnData.read(nugget.child("name")));
        assertEquals("Use gate 5 tonight", KnData.read(nugget.child("notes")));
        assertEquals("text-only", KnData.read(nugget.child("type")));
    }
}
