package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.testing.KnData;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's nugget screen under the started app (its analytics from the app's graph): a picked
 * text nugget is handed to the learning SDK's media screen; without a nugget it shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class KNNuggetActivityStartTest {

  @Test
  public void aTextNuggetOpensTheMediaScreenAndNoNuggetShowsTheError() {
    MainApplication app = AppStart.app();
    // The app has started the learning SDK (its image loader too), as before any of its screens.
    KnData.started();
    Nugget nugget = new Nugget();
    nugget.setKey("n1");
    nugget.setName("Wear your helmet");
    nugget.setType("text-only");
    // The extras KnowNuggetsActivity passes for a picked nugget.
    Intent intent = new Intent(app, KNNuggetActivity.class)
        .putExtra("nugget", nugget).putExtra("isFav", false).putExtra("isLiked", true);

    KNNuggetActivity screen = Robolectric.buildActivity(KNNuggetActivity.class, intent).setup().get();

    Intent next = shadowOf(screen).getNextStartedActivity();
    assertEquals(MediaNuggetActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("n1", ((Nugget) next.getSerializableExtra("nugget")).getKey());
    assertTrue(next.getBooleanExtra("isLiked", false));
    assertTrue(screen.isFinishing());

    KNNuggetActivity empty =
        Robolectric.buildActivity(KNNuggetActivity.class, new Intent(app, KNNuggetActivity.class)).setup().get();
    assertEquals(app.getString(in.swiggy.deliveryapp.R.string.error), ShadowToast.getTextOfLatestToast());
    assertTrue(empty.isFinishing());
  }
}
