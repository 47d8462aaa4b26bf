/*
 * Robolectric tests for an activity whose job is to launch a picker for a result and pass on what
 * comes back. Each test builds the activity, takes the intent it started for a result and feeds a
 * result back through the shadow. Around that delivery the test registers itself on the default
 * EventBus to catch any MediaPickEvent. A successful result carrying a URI must arrive as the
 * event's first URI, and a cancel must post nothing. In both cases the activity has to finish.
 */
package com.renrirel.knownuggetssdk.mediaPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import event.MediaPickEvent;

/** The form's photo pick: the empty screen opens the picker and hands the pick to the bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickEmptyActivityTest {
    /**
     * Set only by onPick. JUnit creates a new instance for each test, so it starts null every
     * time.
     */
    private MediaPickEvent received;

    /**
     * EventBus calls this only while the test is registered, and by default on the posting thread.
     */
    @Subscribe
    public void onPick(MediaPickEvent event) {
        received = event;
    }

    @Test
    public void aPickedPhotoIsPostedAndTheScreenCloses() throws Exception {
        // A real 4x4 PNG on disk means the returned URI points at a readable image file.
        File file = File.createTempFile("photo", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        Uri photo = Uri.fromFile(file);
        Intent start = new Intent().putExtra("imageMaxSize", 1);
        // setup() runs the activity through create, start and resume, which is when the picker
        // launch is expected.
        MediaPickEmptyActivity activity = Robolectric.buildActivity(MediaPickEmptyActivity.class, start)
                .setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // receiveResult needs this same started intent to route the result back to the activity.
        Intent pickerIntent = shadow.getNextStartedActivityForResult().intent;
        assertNotNull(pickerIntent);

        EventBus.getDefault().register(this);
        // Registration covers only the result delivery, and finally unregisters even if the
        // delivery throws, so no test stays subscribed.
        try {
            shadow.receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().setData(photo));
        } finally {
            EventBus.getDefault().unregister(this);
        }

        assertNotNull(received);
        assertEquals(photo, received.getUris().get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingThePickerPostsNothing() {
        // Built without extras, since this path only checks the cancel behaviour.
        MediaPickEmptyActivity activity = Robolectric.buildActivity(MediaPickEmptyActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent pickerIntent = shadow.getNextStartedActivityForResult().intent;
        EventBus.getDefault().register(this);
        try {
            // A cancelled picker returns no data intent at all.
            shadow.receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(null, received);
        // The screen closes on a cancel as well, not only after a successful pick.
        assertTrue(activity.isFinishing());
    }
}
