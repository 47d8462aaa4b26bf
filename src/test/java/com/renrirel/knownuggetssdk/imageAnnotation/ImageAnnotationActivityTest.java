/*
 * Tests of ImageAnnotationActivity's done(), with the activity opened on a real PNG and a path for
 * the edited image. In the first test a touch down and a move on the annotation view draw a mark,
 * and done() then writes the edited file and returns RESULT_OK with is_edited true. With no mark,
 * done() returns is_edited false and the original photo's file Uri under orig_img_uri.
 */
package com.renrirel.knownuggetssdk.imageAnnotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** Marking up a photo before it is attached to a form or an issue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageAnnotationActivityTest {

    /**
     * The two paths go in as the extras "image_path" and "edited_image_path", and setup() runs the
     * lifecycle up to resumed.
     */
    private ImageAnnotationActivity open(File photo, File edited) {
        Intent intent = new Intent().putExtra("image_path", photo.getPath())
                .putExtra("edited_image_path", edited.getPath());
        return Robolectric.buildActivity(ImageAnnotationActivity.class, intent).setup().get();
    }

    /**
     * Writes a 20 by 20 ARGB_8888 bitmap to a temp file as a lossless PNG, giving the activity a
     * real image to decode.
     */
    private File photo() throws Exception {
        File file = File.createTempFile("photo", ".png");
        // try-with-resources closes the stream before the path is handed over.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aMarkedPhotoIsSavedAsTheEditedFile() throws Exception {
        File photo = photo();
        File edited = File.createTempFile("edited", ".jpg");
        // createTempFile makes the file, and deleting it means edited.length() > 0 later holds
        // only if done() wrote it, since a missing file has length 0.
        edited.delete();
        ImageAnnotationActivity activity = open(photo, edited);
        // Both events use the same uptime for down time and event time; the stroke runs from (2,2)
        // to (10,10), inside the 20 by 20 image.
        long t = SystemClock.uptimeMillis();
        activity.annotationView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        activity.annotationView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));

        // done() is called directly, as the screen's finishing action would call it.
        activity.done();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is false, so this passes only if the extra is present and true.
        assertTrue(result.getBooleanExtra("is_edited", false));
        assertTrue(edited.length() > 0);
    }

    @Test
    public void anUnmarkedPhotoReturnsTheOriginal() throws Exception {
        File photo = photo();
        ImageAnnotationActivity activity = open(photo, File.createTempFile("edited", ".jpg"));

        activity.done();

        Intent result = shadowOf(activity).getResultIntent();
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(result.getBooleanExtra("is_edited", true));
        assertEquals(Uri.fromFile(photo), result.getParcelableExtra("orig_img_uri"));
    }
}
