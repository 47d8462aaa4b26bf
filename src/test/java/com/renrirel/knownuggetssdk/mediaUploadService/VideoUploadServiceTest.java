/*
 * Tests the video upload service by starting it with intents that carry a file path, a from-camera
 * flag, a storage path, a response id and a ResultReceiver. Each test then polls the main looper
 * until a receiver's bundle arrives. The receivers write into the fields result and results, which
 * the assertions read afterwards. twoQueued gives one service instance a second start command
 * before the first upload is done. This lets the tests check queue behaviour: a huge first file, a
 * kept picked file, a separate receiver per video and a failure reported under its own id.
 */
package com.renrirel.knownuggetssdk.mediaUploadService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.renrirel.knownuggetssdk.testing.KnData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** A form's video: the service copies it for upload, puts it in the SDK's storage bucket and reports the URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoUploadServiceTest {
    /**
     * Filled only by the single-video test's receiver. It stays null until the bundle arrives, and
     * that is what ends the wait loop; JUnit makes a new test instance per test, so it starts null
     * each time.
     */
    private Bundle result;
    /**
     * Slot i is filled by the receiver of video i in twoQueued, so the two slots match its two
     * intents.
     */
    private final Bundle[] results = new Bundle[2];

    @Test
    public void aRecordedVideoIsUploadedReportedAndItsCameraFileRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Restarting the SDK drops state from earlier tests. Signing in u1 of org1 makes the user
        // org1-u1, which is why the storage path reads org1/org1-u1/videos.
        KnData.freshSdk(app);
        KnData.signedIn(app, "u1");
        File video = new File(app.getCacheDir(), "recorded.mp4");
        byte[] bytes = "not really a video".getBytes();
        Files.write(video.toPath(), bytes);
        // The handler is on the main looper, so onReceiveResult runs only when the loop below
        // idles that looper.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result = resultData;
            }
        };
        // isVideoFromCamera true marks the file as recorded, which the test expects to make the
        // service delete it after the upload.
        Intent intent = new Intent(app, VideoUploadService.class)
                .putExtra("actualVideoPath", video.getPath())
                .putExtra("isVideoFromCamera", true)
                .putExtra("videoStorageRefPath", "org1/org1-u1/videos/v1.mp4")
                .putExtra("receiverTag", receiver)
                .putExtra("videoResponseId", "v1");

        Robolectric.buildService(VideoUploadService.class, intent).create().startCommand(0, 1);
        // The loop idles the main looper so posted results are delivered, and it sleeps so work
        // off the main thread can advance. If 10 s pass with result still null, the next line
        // throws.
        long end = System.currentTimeMillis() + 10_000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("v1", result.getString("videoResponseId"));
        assertFalse(result.getBoolean("failed"));
        assertTrue(result.getString("videoUrl").length() > 0);
        // The expected copy lies under the files directory at firebase-storage/, then the bucket
        // from KnData's credentials, then videoStorageRefPath.
        File stored = new File(app.getFilesDir(), "firebase-storage/kn-test.appspot.example/org1/org1-u1/videos/v1.mp4");
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
        assertFalse(video.exists());
        // Signs out and clears the Firebase apps so the next test starts from nothing.
        KnData.stop(app);
    }

    /**
     * Starts the service on a picked video of firstSize bytes and, while it is being prepared, queues a
     * second one (recorded if secondRecorded), each with its own receiver filling results[i]; waits until the
     * second is stored and both are answered, and returns both files.
     */
    private File[] twoQueued(int firstSize, boolean secondRecorded) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KnData.freshSdk(app);
        KnData.signedIn(app, "u1");
        File[] videos = new File[2];
        Intent[] intents = new Intent[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            videos[i] = new File(app.getCacheDir(), "video" + i + ".mp4");
            // Only the first file's size varies; the second is always 100 zero bytes.
            Files.write(videos[i].toPath(), new byte[i == 0 ? firstSize : 100]);
            // Only the second video can be marked as recorded, and only when secondRecorded is
            // true.
            intents[i] = new Intent(app, VideoUploadService.class).putExtra("actualVideoPath", videos[i].getPath())
                    .putExtra("isVideoFromCamera", i == 1 && secondRecorded)
                    .putExtra("videoStorageRefPath", "org1/org1-u1/videos/v" + i + ".mp4").putExtra("videoResponseId", "v" + i)
                    .putExtra("receiverTag", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // n is a per-iteration copy of i, because the anonymous receiver may
                            // only capture effectively final locals.
                            results[n] = resultData;
                        }
                    });
        }
        // get() returns the created service, and calling onStartCommand on it with start id 2
        // queues the second intent on the same instance.
        Robolectric.buildService(VideoUploadService.class, intents[0]).create().startCommand(0, 1).get()
                .onStartCommand(intents[1], 0, 2);
        File stored = new File(app.getFilesDir(), "firebase-storage/kn-test.appspot.example/org1/org1-u1/videos/v1.mp4");
        // The wait ends only when the second video's copy exists and both receivers have answered,
        // or after 10 s.
        for (long end = System.currentTimeMillis() + 10_000; (!stored.exists() || results[0] == null || results[1] == null) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checking the copy here makes a timeout fail inside the helper rather than with a null
        // bundle in the caller.
        assertTrue(stored.exists());
        KnData.stop(app);
        return videos;
    }

    @Test
    public void aVideoQueuedBehindOneTooLargeToUploadIsStillUploaded() throws Exception {
        // 16 * 1024 * 1024 is 16,777,216 bytes; the only check is the helper's own assertion that
        // v1 was stored.
        twoQueued(16 * 1024 * 1024, false);
    }

    @Test
    public void aPickedVideoIsKeptWhenARecordedOneIsQueuedBehindIt() throws Exception {
        // Video 0 was picked, not recorded, so it must still exist after the recorded video 1 is
        // handled.
        assertTrue(twoQueued(100, true)[0].exists());
    }

    @Test
    public void eachOfTwoQueuedVideosIsReportedToItsOwnReceiver() throws Exception {
        twoQueued(100, false);
        assertEquals("v0", results[0].getString("videoResponseId"));
        // The URL ending in v0.mp4 shows that each bundle carries its own video's URL, not the
        // other one's.
        assertTrue(results[0].getString("videoUrl").endsWith("v0.mp4"));
        assertEquals("v1", results[1].getString("videoResponseId"));
    }

    @Test
    public void aFailedUploadIsReportedUnderItsOwnIdAfterTheNextVideoHasStarted() throws Exception {
        // A folder where the first video would be stored makes its upload fail.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "firebase-storage/kn-test.appspot.example/org1/org1-u1/videos/v0.mp4").mkdirs());
        // The directory made above is left alone by twoQueued's SDK restart, so it is still there
        // when video 0 is written.
        twoQueued(100, false);
        assertEquals("v0", results[0].getString("videoResponseId"));
        assertTrue(results[0].getBoolean("failed"));
    }
}
