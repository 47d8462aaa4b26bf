/*
 * Seeds a leaderboard backend through KnowBackend, then opens LeaderBoardView in a host activity
 * whose starting intent carries a badge, and checks the rows its ListView shows. KnowBackend.idle
 * runs after seeding and again after the view is attached. layOut comes last, so the ListView has
 * child rows whose texts can be collected.
 */
package adapters;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeaderboardBadgeAdapterTest {

    /** Opened for one badge, the leaderboard ranks that badge's scorers and shows each score over the badge's maximum. */
    @Test
    public void badgeLeaderboardShowsScoresOverTheBadgeMaximum() {
        DatabaseReference db = KnowBackend.signedIn();
        // Badge b1 has maxScore 100. The expected row texts "70 / 100" and "40 / 100" are each
        // scorer's value over this maximum.
        db.child("badges").setValue(map("b1", map("name", "Safe rider", "maxScore", 100, "organization", KnowBackend.ORG)));
        db.child("users").child("r1").setValue(map("firstName", "Asha", "lastName", "Rao", "organization", KnowBackend.ORG));
        db.child("users").child("r2").setValue(map("firstName", "Vikram", "lastName", "Singh", "organization", KnowBackend.ORG));
        // Board b2 also scores r1 (500), yet the test expects just two rows, one for each scorer
        // on b1.
        db.child("leaderboards").setValue(map("b1", map("r1", 40, "r2", 70), "b2", map("r1", 500)));
        KnowBackend.idle();

        // The intent carries the badge as a nested Bundle under "BADGE", with its key under "ID".
        // This is how the view learns which board to rank.
        Bundle badge = new Bundle();
        badge.putString("ID", "b1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("BADGE", badge)).setup().get();
        // The view is built in code with null attributes and set as content before the next idle,
        // so work started since its creation has drained before layout.
        LeaderBoardView view = new LeaderBoardView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        ListView list = view.findViewById(ViewIds.LeaderBoardList);
        assertEquals(2, list.getAdapter().getCount());
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Vikram Singh", "70 / 100", "Asha Rao", "40 / 100")));
        // Vikram's 70 outranks Asha's 40, so his name must appear earlier among the collected
        // texts.
        assertTrue(shown.toString(), shown.indexOf("Vikram Singh") < shown.indexOf("Asha Rao"));
    }
}
