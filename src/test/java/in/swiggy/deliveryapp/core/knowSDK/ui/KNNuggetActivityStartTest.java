package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;

import in.swiggy.deliveryapp.testing.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * One nugget opened under the real app: a video nugget hands on to the learning SDK's video screen
 * and the host closes; without a nugget the screen shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class KNNuggetActivityStartTest {

    @Test
    public void aVideoNuggetOpensTheVideoScreenAndTheHostCloses() {
        // Images load through Fresco, which the learning SDK sets up once its credentials arrive.
        Helper.initImageLoader(AppStart.app());
        Nugget nugget = new Nugget();
        nugget.setType("video-only");
        nugget.setClassificationType("learning");
        Intent intent = new Intent(AppStart.app(), KNNuggetActivity.class).putExtra("nugget", nugget).putExtra("isFav", true);

        KNNuggetActivity activity = Robolectric.buildActivity(KNNuggetActivity.class, intent).setup().get();

        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.renrirel.knownuggetssdk.activities.nugget.VideoNuggetActivity", video.getComponent().getClassName());
        assertEquals("VID", video.getStringExtra("type"));
        assertTrue(video.getBooleanExtra("isFav", false));
        assertTrue(activity.isFinishing());

        // Without a nugget the screen shows the error and closes.
        KNNuggetActivity empty = Robolectric.buildActivity(KNNuggetActivity.class,
                new Intent(AppStart.app(), KNNuggetActivity.class)).setup().get();
        assertEquals(AppStart.app().getString(in.swiggy.deliveryapp.R.string.error), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
