/*
 * Builds one leaderboard item and creates and binds its row through the adapter's public create
 * and bind calls. It then adds and removes the loading footer, checking the item count and view
 * types after each step.
 */
package leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.leaderboard.LeaderViewHolder;
import ui.feed.ProgressViewHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaderboardAdapterTest {

    /**
     * The user gets a fixed "Rider" designation; first and last names and the score are the only
     * values the test later reads back.
     */
    private static LeaderboardItem leader(String first, String last, long score) {
        User user = new User();
        user.setFirstName(first);
        user.setLastName(last);
        user.setDesignation("Rider");
        user.setScore(score);
        LeaderboardItem item = new LeaderboardItem();
        item.setUser(user);
        return item;
    }

    /** Leaders show name and score; while the next page loads, the last row is the loading footer. */
    @Test
    public void rowsShowLeadersAndTheFooterWhileLoading() {
        List<LeaderboardItem> items = new ArrayList<>();
        items.add(leader("Asha", "Rao", 420));
        // The guard keeps Fresco to a single initialization per test process, since another test
        // in the same run may already have done it.
        if (!com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
            com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        LeaderboardAdapter adapter = new LeaderboardAdapter();
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public wrappers that call
        // the adapter's onCreateViewHolder and onBindViewHolder.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        LeaderViewHolder leaderRow = (LeaderViewHolder) row;
        // The name is the first and last name joined by one space, and the long score 420 shows as
        // the text "420".
        assertEquals("Asha Rao", leaderRow.nameView.getText().toString());
        assertEquals("420", leaderRow.scoreView.getText().toString());

        // The footer adds one row after the single leader, so the count goes from 1 to 2 and
        // position 1 gets the progress holder.
        adapter.addLoadingFooter();
        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.createViewHolder(parent, adapter.getItemViewType(1)) instanceof ProgressViewHolder);
        adapter.removeLoadingFooter();
        assertEquals(1, adapter.getItemCount());
        // After removal the count is back to 1, and row 0 still has view type 0, the leader row.
        assertEquals(0, adapter.getItemViewType(0));
    }
}
