package feed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.feed.RecyclerViewFeed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.swiggy.deliveryapp.p06.KnSdk;

/** The typed feed list of the SDK's feed view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedAdapterTest {

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    /** The general feed (the view's default) leads with a header row. */
    @Test
    public void theGeneralFeedLaysOutItsHeaderRow() {
        KnSdk.signIn(RuntimeEnvironment.getApplication(), "me", "org-a");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerViewFeed feedView = new RecyclerViewFeed(host);
        host.setContentView(feedView);
        KnSdk.idle();
        RecyclerView list = feedView.findViewById(ViewIds.rvFeed);
        list.setVisibility(View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
        assertEquals(11, list.getAdapter().getItemViewType(0));
    }
}
