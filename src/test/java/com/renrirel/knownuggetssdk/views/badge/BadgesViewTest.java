/*
 * Tests the badge grid, both leaderboard views and the badge dialog. Each test writes badges,
 * users or leaderboard scores below the reference from KnowBackend.signedIn. It hosts the view in
 * a plain activity or in BadgesHost, idles so pending reads finish, and lays the view out before
 * reading its texts. BadgesHost records each callback the grid and the dialog make, so tests can
 * count selections, OnBadgesLoaded calls and dismissals.
 */
package com.renrirel.knownuggetssdk.views.badge;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Badge;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.leaderBoard.LeaderBoardViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgesViewTest {

    /** A screen hosting the badges grid (no screen in the program hosts it yet). */
    public static class BadgesHost extends AppCompatActivity
            implements BadgesView.OnBadgeViewInteractionListener, BadgeDialogView.OnInteractionListener {
        /**
         * Badges handed over by OnBadgeSelected, in the order they were tapped.
         */
        final List<Badge> selected = new ArrayList<>();
        /**
         * Counts OnBadgesLoaded calls; the grid test expects zero when the organisation has a
         * badge.
         */
        int emptyLoads;
        /**
         * Counts badgeDismiss calls from the dialog.
         */
        int dismissed;

        @Override
        public void badgeDismiss() {
            dismissed++;
        }

        @Override
        public void OnBadgesLoaded() {
            emptyLoads++;
        }

        @Override
        public void OnBadgeSelected(Badge badge) {
            selected.add(badge);
        }
    }

    /** The organisation's badges come from the badge request and fill the grid; a tap hands the badge to the host. */
    @Test
    public void organisationBadgesFillTheGrid() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("badges").child("b1").setValue(map("name", "Safe rider", "organization", KnowBackend.ORG));
        // A badge of another organisation, so a count of one proves that the grid keeps only
        // KnowBackend.ORG's badges.
        db.child("badges").child("b2").setValue(map("name", "Elsewhere", "organization", "other-org"));

        BadgesHost host = Robolectric.buildActivity(BadgesHost.class).setup().get();
        BadgesView view = new BadgesView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        // Laying out gives the grid child views, which texts and performItemClick need.
        KnowBackend.layOut(view);

        GridView grid = view.findViewById(ViewIds.badge_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(KnowBackend.texts(grid).contains("Safe rider"));
        // Clicking position 0 with its child view hands that badge to the host's OnBadgeSelected.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Safe rider", host.selected.get(0).getName());
        assertEquals(0, host.emptyLoads);
    }

    /** The leaderboard ranks the organisation's users by their summed scores, highest first. */
    @Test
    public void leaderboardRanksUsersByScore() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child("u2").setValue(map("firstName", "asha", "lastName", "rao", "organization", KnowBackend.ORG));
        db.child("users").child("u3").setValue(map("firstName", "vikram", "lastName", "singh", "organization", KnowBackend.ORG));
        // Scores are summed per user across badges: u2 has 40 + 70 = 110 and u3 has 90, so Asha
        // ranks above Vikram and "110" is shown.
        db.child("leaderboards").child("b1").setValue(map("u2", 40, "u3", 90));
        db.child("leaderboards").child("b2").setValue(map("u2", 70));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LeaderBoardViewV2 view = new LeaderBoardViewV2(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        List<String> shown = KnowBackend.texts(view);
        // Names are stored in lower case and shown capitalised, so asha rao appears as "Asha Rao".
        int asha = shown.indexOf("Asha Rao");
        int vikram = shown.indexOf("Vikram Singh");
        // The shown texts are the failure message, so a failed run prints what was on screen.
        assertTrue(shown.toString(), asha >= 0 && vikram > asha);
        assertTrue(shown.toString(), shown.contains("110"));
    }

    /** Scrolled to its end, the leaderboard brings the next page, down to the last-ranked user. */
    @Test
    public void scrolledLeaderboardShowsTheLastRankedUser() {
        DatabaseReference db = KnowBackend.signedIn();
        Map<String, Object> scores = new HashMap<>();
        // Twelve users u2 to u13 get scores of 200 - i, from 198 down to 187, so u13 (Vikram
        // Singh) has the lowest score and ranks last.
        for (int i = 2; i <= 13; i++) {
            db.child("users").child("u" + i).setValue(map("firstName", i == 13 ? "vikram" : "rider", "lastName",
                    i == 13 ? "singh" : "no" + i, "organization", KnowBackend.ORG));
            scores.put("u" + i, 200 - i);
        }
        db.child("leaderboards").child("b1").setValue(scores);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LeaderBoardViewV2 view = new LeaderBoardViewV2(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        RecyclerView list = view.findViewById(ViewIds.rvLeaderBoard);
        // Each scroll is followed by idle, so the page it asked for arrives before the list
        // scrolls on towards the last user.
        list.scrollBy(0, 5000);
        KnowBackend.idle();
        list.scrollBy(0, 5000);
        KnowBackend.idle();

        assertTrue(KnowBackend.texts(view).toString(), KnowBackend.texts(view).contains("Vikram Singh"));
    }

    /** The first leaderboard screen, opened without a badge, ranks the organisation's users overall. */
    @Test
    public void overallLeaderboardListsUsersByScore() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child("u2").setValue(map("firstName", "asha", "lastName", "rao", "organization", KnowBackend.ORG));
        db.child("users").child("u3").setValue(map("firstName", "vikram", "lastName", "singh", "organization", KnowBackend.ORG));
        // The whole leaderboards node is written in one map with only b1, where u3's 90 beats u2's
        // 40.
        db.child("leaderboards").setValue(map("b1", map("u2", 40, "u3", 90)));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        com.renrirel.knownuggetssdk.views.leaderBoard.LeaderBoardView view =
                new com.renrirel.knownuggetssdk.views.leaderBoard.LeaderBoardView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        List<String> shown = KnowBackend.texts(view);
        int asha = shown.indexOf("Asha Rao");
        int vikram = shown.indexOf("Vikram Singh");
        // Vikram comes first here, because only b1 is stored and u3 has the higher score in it.
        assertTrue(shown.toString(), vikram >= 0 && asha > vikram);
    }

    /** The badge dialog shows the earned badge's message and text; dismiss goes to the host. */
    @Test
    public void badgeDialogShowsTheBadgeAndDismisses() {
        KnowBackend.signedIn();
        BadgesHost host = Robolectric.buildActivity(BadgesHost.class).setup().get();
        BadgeDialogView view = new BadgeDialogView(host, null);
        host.setContentView(view);
        // The first argument is the badge image; the test checks only the message and the text.
        view.initBadgeView("file:///badge.png", "Well done!", "You earned Safe rider");

        assertTrue(KnowBackend.texts(view).containsAll(java.util.Arrays.asList("Well done!", "You earned Safe rider")));
        // The dismiss label should reach the host's badgeDismiss exactly once.
        view.dismissLabel.performClick();
        assertEquals(1, host.dismissed);
    }
}
