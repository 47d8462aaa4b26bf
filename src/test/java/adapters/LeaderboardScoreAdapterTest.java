/*
 * Seeds twelve users r1 to r12 with scores 99 down to 88 on board b1, then opens LeaderBoardView
 * in an activity whose intent carries no badge. Idle and layOut run twice because the last row in
 * sight asks for the next page. The second round lets that page load and be laid out, so the count
 * covers all twelve rows.
 */
package adapters;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.leaderBoard.LeaderBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaderboardScoreAdapterTest {

    /** The overall leaderboard shows a page of ten ranked users with their scores; the last row in sight asks for the next page. */
    @Test
    public void overallLeaderboardPagesOnToTheLastUser() {
        DatabaseReference db = KnowBackend.signedIn();
        Map<String, Object> scores = map();
        // User i gets score 100 - i. So r1 has 99 and ranks 1, and r12 has 88 and ranks 12, which
        // matches the expected texts "1", "99", "12" and "88".
        for (int i = 1; i <= 12; i++) {
            db.child("users").child("r" + i).setValue(map("firstName", "Rider", "lastName", "No" + i, "organization", KnowBackend.ORG));
            scores.put("r" + i, 100 - i);
        }
        db.child("leaderboards").setValue(map("b1", scores));
        KnowBackend.idle();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LeaderBoardView view = new LeaderBoardView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        ListView list = view.findViewById(ViewIds.LeaderBoardList);
        // Twelve is more than one page of ten, so this count only holds once the second page has
        // been appended.
        assertEquals(12, list.getAdapter().getCount());
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("1", "Rider No1", "99", "12", "Rider No12", "88")));
    }
}
