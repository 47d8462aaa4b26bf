/*
 * Drives an issue screen in Robolectric against the KnSdk database helpers to check how severity
 * is picked, stored and shown. Each test signs in to org-a, seeds the config and progress paths,
 * and builds an IssueView inside a plain AppCompatActivity through issueI1. KnSdk.idle runs after
 * every write or click so listeners and posted work finish before the asserts. The first test goes
 * through the more menu, the severity dialog and a tap on its list, then reads back the tasklist
 * node and the progress updates. The second writes a severity only after the view is open.
 * KnSdk.stop runs after each test.
 */
package com.renrirel.knownuggetssdk.views.issue;

import static in.swiggy.deliveryapp.testing.KnSdk.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.issue.view.IssueView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import in.swiggy.deliveryapp.testing.KnSdk;

/** Changing an issue's severity from its screen's menu: the organization's severities, and the pick stored on the issue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueSeverityTest {

    /**
     * Runs after every test, including failed ones, so the session that signIn started is stopped
     * before the next test signs in again.
     */
    @After
    public void tearDown() {
        KnSdk.stop();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, otherwise the first
     * one found among its descendants, or null when the tree has none. It is used to reach the
     * picker's list from the dialog window's decor view without a view id.
     */
    private static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(RecyclerView list, View row) {
        // Row bounds are relative to the list, so this is the row's centre in the list's own
        // coordinates; a row spanning left 0 to right 320 and top 48 to bottom 96 gives x 160, y
        // 72.
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN followed 50 ms later by an UP at the same point goes through the list's own touch
        // dispatch, so anything that listens for item touches on the list sees a tap on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aSeverityPickedFromTheMenuIsLoggedAndStoredOnTheIssue() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        // "order" sets the display order: lo has 1 and hi has 2, which is why the picker is
        // expected to list Low before High.
        KnSdk.db(context).child("clientOrganizations/org-a/config/issues/severity").setValue(map("default", "lo",
                "list", map("hi", map("name", "High", "color", "#f08c33", "order", 2L),
                        "lo", map("name", "Low", "color", "#5ac7db", "order", 1L))));
        // Issue progress lives on the secondary database URL, not the default one, so the view and
        // the asserts must both use this reference.
        DatabaseReference progress = KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("clientOrganizations/org-a/issues/progress/i1");
        // Starts the issue at Low, so a later High can only come from the pick.
        progress.child("issue_severity").setValue(map("severity", "Low", "severityColor", "#5ac7db"));
        KnSdk.idle();
        IssueView issueView = issueI1(context);

        // the screen drops taps within 1.5 s of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppCompatActivity host = (AppCompatActivity) issueView.getContext();
        // The more icon opens a menu dialog, and getLatestDialog returns that menu so its
        // update-severity row can be clicked.
        issueView.findViewById(ViewIds.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.llUpdateSeverity).performClick();
        KnSdk.idle();
        // The picker is looked up by the fragment tag it is shown under; the preceding idle lets
        // the fragment transaction run first.
        DialogFragment picker = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("IssueSeverityDialog");
        RecyclerView list = listIn(picker.getDialog().getWindow().getDecorView());
        // Rows exist only after a measure and layout pass, so texts would come back empty without
        // this.
        KnowBackend.layOut(list);
        assertEquals(Arrays.asList("Low", "High"), KnowBackend.texts(list));

        // Child 1 is High, given the Low, High order asserted just above.
        tap(list, list.getChildAt(1));
        KnSdk.idle();

        // The pick is written in two places: severity and colour on the issue's tasklist node, and
        // one entry under progress/updates.
        Map<?, ?> issue = (Map<?, ?>) KnSdk.read(KnSdk.db(context, Helper.getSecondaryDBurl(context))
                .child("clientOrganizations/org-a/nuggets/tasklist/i1"));
        assertEquals("High", issue.get("severity"));
        assertEquals("#f08c33", issue.get("severityColor"));
        // Takes the first value because the update's key is generated by the write and is not
        // known to the test.
        Map<?, ?> update = (Map<?, ?>) ((Map<?, ?>) KnSdk.read(progress.child("updates"))).values().iterator().next();
        assertEquals("severity", update.get("type"));
        assertEquals("High", ((Map<?, ?>) ((List<?>) update.get("payload")).get(0)).get("value"));
        // The open view also changes its own label without being rebuilt.
        assertEquals("High", ((TextView) issueView.findViewById(ViewIds.tvSeverity)).getText().toString());
    }

    /** An issue opened without a severity shows the severity row once one is set on the issue. */
    @Test
    public void aSeveritySetLaterShowsTheSeverityRow() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        DatabaseReference progress = KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("clientOrganizations/org-a/issues/progress/i1");
        IssueView issueView = issueI1(context);

        // No severity config is seeded here; only the issue's own severity is written, after the
        // view is already showing.
        progress.child("issue_severity").setValue(map("severity", "High", "severityColor", "#f08c33"));
        KnSdk.idle();

        // The row must turn visible in response to the database change, not only when the view is
        // first opened.
        assertEquals(View.VISIBLE, issueView.findViewById(ViewIds.llSeverity).getVisibility());
        assertEquals("High", ((TextView) issueView.findViewById(ViewIds.tvSeverity)).getText().toString());
    }

    /** Issue i1 ("Broken bag") opened in a screen that carries it as its "nugget" extra. */
    private static IssueView issueI1(Application context) {
        Nugget nugget = new Nugget();
        nugget.setKey("i1");
        nugget.setName("Broken bag");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent(context, AppCompatActivity.class).putExtra("nugget", nugget)).setup().get();
        IssueView issueView = new IssueView(host);
        host.setContentView(issueView);
        // Lets the view's first database reads and posted work finish, so later writes arrive as
        // changes.
        KnSdk.idle();
        return issueView;
    }
}
