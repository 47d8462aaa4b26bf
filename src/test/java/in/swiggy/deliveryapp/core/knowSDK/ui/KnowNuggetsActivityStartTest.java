package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.feed.PaginatedFeedView;
import com.renrirel.knownuggetssdk.views.pinnednugget.PinnedNuggetView;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.ViewIds;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNKnowNuggetsModule;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre that JS opens under the started app (the learning SDK started with the app's
 * own credentials): the partner of the app's profile is signed in to the learning SDK (instance id
 * from remote config, custom token from the SDK's database) and the feed the SDK holds for them is
 * shown, with their pinned nuggets newest first; their name is stored as the SDK user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowNuggetsActivityStartTest {

  @Test
  public void signsThePartnerInAndShowsTheirFeedAndPins() throws Exception {
    MainApplication app = KnData.partnerApp();
    KnData.feedRoot(app).child("feed").child("org1-u42").child("n1")
        .setValue(KnData.map("author", "a1", "createdAt", 1_700_000_000_000L));
    KnData.nugget(app, "n1", "Wear your helmet", "text-only");
    DatabaseReference pins = KnData.feedRoot(app).child("pinnedNuggets").child("org1-u42");
    for (int i = 1; i <= 2; i++) {
      KnData.nugget(app, "p" + i, "Pin " + i, "text-only");
      pins.child("p" + i).setValue(KnData.map("author", "a1", "createdAt", 5L, "pinnedAt", 10L * i));
    }
    AppStart.module(SwiggyRNKnowNuggetsModule.class).getMessageCenter();

    KnowNuggetsActivity screen =
        Robolectric.buildActivity(KnowNuggetsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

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
    PinnedNuggetView pinned = AppStart.until(() -> feed.recyclerView.getChildAt(0) instanceof PinnedNuggetView
        && ((PinnedNuggetView) feed.recyclerView.getChildAt(0)).feedItems.size() == 2
        ? (PinnedNuggetView) feed.recyclerView.getChildAt(0) : null);
    assertEquals("Pin 2", pinned.feedItems.get(0).getNugget().getName());
    assertEquals("Pin 1", pinned.feedItems.get(1).getNugget().getName());
    // The profile's name went to the learning SDK's user, and its feed put on the SDK's theme.
    Map<?, ?> user = (Map<?, ?>) KnData.read(KnData.root(app).child("users").child("org1-u42"));
    assertEquals("Ravi", user.get("firstName"));
    assertEquals("Kumar", user.get("lastName"));
    assertEquals(com.renrirel.knownuggetssdk.R.style.KNAppTheme, screen.getThemeResId());
  }
}
