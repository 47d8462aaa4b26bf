package com.renrirel.knownuggetssdk.views.attendance;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckInHistoryViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** The history (hosted by no screen) shows the newest ten check-ins; "load more" adds the older rest and then goes. */
    @Test
    public void newestPageFirstThenOlderUntilTheEnd() {
        CheckInHistoryView view = historyOf(12);

        assertEquals(10, view.events.size());
        assertEquals("e12", view.events.get(0).getKey());
        assertEquals("e03", view.lastEvent.getKey());
        assertEquals(1, view.historyListView.getFooterViewsCount());

        view.loadMoreButton.performClick();
        KnowBackend.idle();
        assertEquals(12, view.events.size());
        assertEquals("e01", view.events.get(11).getKey());
        assertEquals(0, view.historyListView.getFooterViewsCount());
        assertEquals(12, view.historyListView.getAdapter().getCount());
    }

    /** With nine check-ins in all, the first page is the whole history and no "load more" is offered. */
    @Test
    public void aShortHistoryOffersNoLoadMore() {
        CheckInHistoryView view = historyOf(9);

        assertEquals(9, view.historyListView.getAdapter().getCount());
        assertEquals(0, view.historyListView.getFooterViewsCount());
    }

    /** The history of the signed-in user's first {@code count} check-ins, shown in a plain screen. */
    private static CheckInHistoryView historyOf(int count) {
        DatabaseReference events = KnowBackend.signedIn().child("attendanceEvents").child(KnowBackend.UID);
        for (int i = 1; i <= count; i++) {
            events.child(String.format("e%02d", i)).setValue(map("event", "checkIn", "project", "p" + i, "createdAt", (long) i,
                    "location", map("address", "Gate " + i)));
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CheckInHistoryView view = new CheckInHistoryView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        return view;
    }

    /** A screen hosting the attendance card (no screen in the program hosts it). */
    public static class AttendanceHost extends AppCompatActivity implements AttendanceView.OnCheckInButtonClickListener {
        int historyAsked;

        @Override
        public void onCheckInButtonClicked(android.content.Context context) {
        }

        @Override
        public void onCheckedIn() {
        }

        @Override
        public void onViewHistoryButtonClicked() {
            historyAsked++;
        }
    }

    /** After a check-out the card offers check-in; "history" goes to the host. */
    @Test
    public void checkedOutUserIsOfferedCheckIn() {
        KnowBackend.signedIn().child("attendanceEvents").child(KnowBackend.UID).child("e1").setValue(map("event", "checkOut",
                "project", "North hub", "createdAt", 1_700_000_000_000L, "location", map("address", "Gate 2")));
        AttendanceHost host = Robolectric.buildActivity(AttendanceHost.class).setup().get();
        AttendanceView view = new AttendanceView(host);
        host.setContentView(view);
        KnowBackend.idle();

        assertEquals(android.view.View.VISIBLE, view.checkInButton.getVisibility());
        assertEquals(android.view.View.GONE, view.checkOutButton.getVisibility());
        view.viewHistoryButton.performClick();
        assertEquals(1, host.historyAsked);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(view); // hears no later test's camera
    }
}
