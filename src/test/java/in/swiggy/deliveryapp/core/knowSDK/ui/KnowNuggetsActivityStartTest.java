package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import com.renrirel.knownuggetssdk.p04.KnData;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.ViewIds;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's learning feed under the started app: the partner of the app's profile is signed in to
 * the learning SDK (instance id from remote config, custom token from the SDK's database) and the
 * feed the SDK holds for them is shown; their name is stored as the SDK user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowNuggetsActivityStartTest {

  @Test
  public void signsThePartnerInAndShowsTheirFeed() throws Exception {
    MainApplication app = KnData.partnerApp();
    KnData.feedRoot(app).child("feed").child("org1-u42").child("n1")
        .setValue(KnData.map("author", "a1", "createdAt", 1_700_000_000_000L));
    KnData.nugget(app, "n1", "Wear your helmet", "text-only");

    KnowNuggetsActivity screen = Robolectric.buildActivity(KnowNuggetsActivity.class).setup().get();

    PaginatedFeedView feed = AppStart.until(() -> {
      ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
      for (int i = 0; i < root.getChildCount(); i++) {
        if (root.getChildAt(i) instanceof PaginatedFeedView
            && !((PaginatedFeedView) root.getChildAt(i)).feedItems.isEmpty()) {
          return (PaginatedFeedView) root.getChildAt(i);
        }
      }
      return null;
    });
    assertEquals("Wear your helmet", feed.feedItems.get(0).getNugget().getName());
    assertEquals(View.GONE, screen.findViewById(ViewIds.progress_circular).getVisibility());
    // The profile's name went to the learning SDK's user, and its feed put on the SDK's theme.
    Map<?, ?> user = (Map<?, ?>) KnData.read(KnData.root(app).child("users").child("org1-u42"));
    assertEquals("Ravi", user.get("firstName"));
    assertEquals("Kumar", user.get("lastName"));
    assertEquals(com.renrirel.knownuggetssdk.R.style.KNAppTheme, screen.getThemeResId());
  }
}
