/*
 * Robolectric tests that sign a user in through KnSdk, write records into the database references
 * it returns, then place the SDK's RecyclerViewFeed on an activity and check the inner
 * RecyclerView's item count, view types and row texts. generalFeed builds the screen and forces a
 * measure and layout so rows exist as child views. In each test, sign-in comes first, data is
 * written next, and the view is built afterwards. The exception is the last test, which builds the
 * view before its final write. tearDown stops KnSdk after every test.
 */
package feed;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.feed.RecyclerViewFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import in.swiggy.deliveryapp.testing.KnSdk;

/** The typed feed list of the SDK's feed view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedAdapterTest {

    @After
    public void tearDown() {
        // Runs after each test, so each one starts from its own signIn call.
        KnSdk.stop();
    }

    /** The general feed (the view's default) leads with a header row. */
    @Test
    public void theGeneralFeedLaysOutItsHeaderRow() {
        // User "me" in organization "org-a"; the other tests' database paths use these same two
        // ids.
        KnSdk.signIn(RuntimeEnvironment.getApplication(), "me", "org-a");
        RecyclerView list = generalFeed();

        // With no feed entries written, the adapter holds one item, laid out as one child view,
        // and its view type 11 is the header row's, against type 10 for the issue row in the next
        // test.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
        assertEquals(11, list.getAdapter().getItemViewType(0));
    }

    /** An incident in the user's general feed shows below the header as an issue row with its type and place. */
    @Test
    public void anIncidentInTheFeedShowsAsAnIssueRow() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        // Nuggets and user feeds sit under clientOrganizations/org-a in the database at the
        // secondary URL, while user profiles are written to the database obtained without a URL.
        DatabaseReference org = KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("clientOrganizations").child("org-a");
        org.child("nuggets").child("general").child("n1").setValue(map("name", "Flat tyre", "author", "a1",
                "createdAt", 1_700_000_000_000L, "organization", "org-a", "type", "incident-text-only",
                "incidentType", "Breakdown", "incidentLocation", "MG Road"));
        KnSdk.db(context).child("users").child("a1").setValue(map("firstName", "Asha", "lastName", "Rao"));
        // The feed entry uses the nugget's key n1 and repeats its author and createdAt.
        org.child("userFeed").child("me").child("general").child("n1").setValue(map("author", "a1", "createdAt", 1_700_000_000_000L,
                "classificationType", "general"));

        // The view is built only after all three records exist.
        RecyclerView list = generalFeed();

        // Position 1, right below the header at 0, has the issue row's type 10.
        assertEquals(10, list.getAdapter().getItemViewType(1));
        List<String> shown = KnowBackend.texts(list.getChildAt(1));
        // The list of texts is the failure message, so a missing value shows what was displayed
        // instead.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Flat tyre", "Breakdown", "MG Road")));
    }

    /** A newer item pushing the oldest out of the first page's ten leaves that oldest item listed. */
    @Test
    public void aNewItemKeepsTheOldestOfAFullPage() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        DatabaseReference org = KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("clientOrganizations").child("org-a");
        KnSdk.db(context).child("users").child("a1").setValue(map("firstName", "Asha", "lastName", "Rao"));
        RecyclerView list = null;
        // Writes eleven nuggets n0 to n10, each created one millisecond after the last, so n10 is
        // the newest.
        for (int i = 0; i <= 10; i++) {
            org.child("nuggets").child("general").child("n" + i).setValue(map("name", "Tip " + i, "author", "a1",
                    "createdAt", 1_700_000_000_000L + i, "organization", "org-a", "type", "text-only"));
            org.child("userFeed").child("me").child("general").child("n" + i).setValue(map("author", "a1",
                    "createdAt", 1_700_000_000_000L + i, "classificationType", "general"));
            // Built after the tenth item (i == 9), so the view starts with n0 to n9 and n10 is
            // written while the view is live.
            if (i == 9) {
                list = generalFeed();
            }
        }
        // Lets pending work run so the eleventh item can reach the adapter before counting.
        KnSdk.idle();

        // 12 is the header plus all eleven items; had n10 pushed n0 out, the count would be 11.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** The SDK's feed view on a screen, laid out at phone size. */
    private static RecyclerView generalFeed() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerViewFeed feedView = new RecyclerViewFeed(host);
        host.setContentView(feedView);
        // Lets queued work run before the list is read.
        KnSdk.idle();
        RecyclerView list = feedView.findViewById(ViewIds.rvFeed);
        // Made visible, measured at exactly 480 by 800 px and laid out, so the RecyclerView
        // creates child views; getChildCount and getChildAt rely on this.
        list.setVisibility(View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
