/*
 * Builds a LiveWidget in a bare AppCompatActivity and checks what its RecyclerView shows for
 * cricket data under live-widget-know. games/cricket/show holds the key of the game to show, and
 * games_data/cricket/<key> holds that game's details. The tests set these before the view exists,
 * after it exists, and switched between two games, then run KnowBackend.idle and layOut before
 * reading the texts. KnData.stop runs after each test.
 */
package com.renrirel.knownuggetssdk.views.liveWidget;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.CricketResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The live widget (no screen of the program hosts it) on a game in the database stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveWidgetTest {

    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** The widget shows the game that the database names, and follows its score as it changes. */
    @Test
    public void showsTheLiveGameAndFollowsItsScore() {
        // signedIn returns a database reference, and the widget's data sits under its
        // live-widget-know child.
        DatabaseReference widget = KnowBackend.signedIn().child("live-widget-know");
        // "live" true, home "batting" true and the ball_by_ball line each drive something asserted
        // below: the live tag, the bat icon and the bowler text.
        widget.child("games_data/cricket/g1").setValue(map("status", "India need 40 runs", "info", "2nd ODI",
                "live", true, "home", map("name", "India", "score", "210/4", "batting", true),
                "away", map("name", "Australia", "score", "249/9"),
                "ball_by_ball", map("over", "41.2", "runs", "4", "bowler_to_batsman", "Cummins to Kohli")));
        widget.child("games/cricket/show").setValue("g1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A null AttributeSet builds the widget from code alone, with no layout XML around it.
        LiveWidget view = new LiveWidget(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        // Rows are bound only during layout, so without this the list would have no texts to read.
        KnowBackend.layOut(view);

        RecyclerView list = view.findViewById(ViewIds.recycler_view);
        List<String> shown = KnowBackend.texts(list);
        // containsAll ignores order and any other texts; "• Live" is expected because the game has
        // live set to true.
        assertTrue(shown.toString(), shown.containsAll(List.of("India need 40 runs", "India", "210/4", "• Live", "Cummins to Kohli")));
        ImageView flag = list.findViewById(ViewIds.icon1);
        // Robolectric's shadow bitmap reports the resource id it was decoded from, which shows
        // that the home name India selected the India flag resource.
        assertEquals(CricketResources.india, shadowOf(((BitmapDrawable) flag.getDrawable()).getBitmap()).getCreatedFromResId());
        ImageView batting = list.findViewById(ViewIds.bat1);
        // Only the home side has batting true, so the first bat icon shows the bat resource.
        assertEquals(CricketResources.bat, shadowOf(((BitmapDrawable) batting.getDrawable()).getBitmap()).getCreatedFromResId());

        // Only the score child changes, so 214/4 can appear only if the widget keeps listening to
        // the game node after the first read.
        widget.child("games_data/cricket/g1/home/score").setValue("214/4");
        KnowBackend.idle();
        KnowBackend.layOut(view);
        assertTrue(KnowBackend.texts(list).contains("214/4"));
    }

    /** Before the database names a game the widget waits, and it shows the game once one is named. */
    @Test
    public void showsTheGameOnceOneIsNamed() {
        DatabaseReference widget = KnowBackend.signedIn().child("live-widget-know");
        // The game data exists but no game is named yet, so the widget has nothing to show at
        // first.
        widget.child("games_data/cricket/g1").setValue(map("status", "India need 40 runs", "home", map("name", "India", "score", "210/4")));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveWidget view = new LiveWidget(host, null);
        host.setContentView(view);
        KnowBackend.idle();

        // Naming the game after the view is built must trigger the game read on its own.
        widget.child("games/cricket/show").setValue("g1");
        KnowBackend.idle();
        KnowBackend.layOut(view);

        List<String> shown = KnowBackend.texts(view.findViewById(ViewIds.recycler_view));
        assertTrue(shown.toString(), shown.containsAll(List.of("India need 40 runs", "210/4")));
    }

    /** When the database names another game the widget moves to it, and the old game's changes no longer reach it. */
    @Test
    public void switchingTheShownGameLeavesTheOldOne() {
        DatabaseReference widget = KnowBackend.signedIn().child("live-widget-know");
        // Both games are seeded up front, so the switch below needs no further data writes.
        widget.child("games_data/cricket/g1").setValue(map("status", "Old match", "home", map("name", "India", "score", "100/1")));
        widget.child("games_data/cricket/g2").setValue(map("status", "New match", "home", map("name", "India", "score", "50/0")));
        widget.child("games/cricket/show").setValue("g1");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveWidget view = new LiveWidget(host, null);
        host.setContentView(view);
        KnowBackend.idle();

        widget.child("games/cricket/show").setValue("g2");
        KnowBackend.idle();
        // Changes g1 after the switch; 180/2 would reach the list if g1's listener were still
        // attached.
        widget.child("games_data/cricket/g1/home/score").setValue("180/2");
        KnowBackend.idle();
        KnowBackend.layOut(view);

        List<String> shown = KnowBackend.texts(view.findViewById(ViewIds.recycler_view));
        assertTrue(shown.toString(), shown.containsAll(List.of("New match", "50/0")));
        // Neither the old score change nor the old status may be shown once g2 is named.
        assertTrue(shown.toString(), !shown.contains("180/2") && !shown.contains("Old match"));
    }
}
