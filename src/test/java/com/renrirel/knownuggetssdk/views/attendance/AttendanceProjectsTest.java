/*
 * Checks that the attendance card's project picker fills its popup from the projects stored under
 * the user's organisation and shows the picked name. The test writes a user record and two
 * organisations' projects, hosts an AttendanceView in CheckInHistoryViewTest's host screen and
 * idles. It then clicks the selector and reads the latest popup window's list.
 */
package com.renrirel.knownuggetssdk.views.attendance;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.google.firebase.database.DatabaseReference;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceProjectsTest {

    /**
     * Stops the SDK's data for the test application, so listeners left by this test's views fire
     * into no later test.
     */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** The project picker offers "General" and the projects of the user's organisation; the one picked is shown. */
    @Test
    public void theProjectPickerListsTheOrganisationsProjects() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("organization", KnowBackend.ORG));
        db.child("projects").child(KnowBackend.ORG).setValue(map("p1", map("name", "North hub"), "p2", map("name", "South hub")));
        // Another organisation's project is stored too, so the expected list proves that only
        // KnowBackend.ORG's projects are offered.
        db.child("projects").child("other-org").setValue(map("p3", map("name", "Elsewhere")));
        // The host is taken from CheckInHistoryViewTest because it implements
        // AttendanceView.OnCheckInButtonClickListener; setup() takes it through create, start and
        // resume.
        CheckInHistoryViewTest.AttendanceHost host = Robolectric.buildActivity(CheckInHistoryViewTest.AttendanceHost.class)
                .setup().get();
        AttendanceView view = new AttendanceView(host);
        host.setContentView(view);
        // Idling lets the queued database reads and their callbacks run before the picker is
        // opened.
        KnowBackend.idle();

        view.findViewById(ViewIds.llSelectProject).performClick();
        KnowBackend.idle();

        // The picker is read from the last popup window Robolectric recorded, whose content view
        // is the list.
        ListView projects = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < projects.getAdapter().getCount(); i++) {
            names.add(projects.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("General", "North hub", "South hub"), names);
        // Position 2 is the third entry: 0 is General, 1 is North hub, 2 is South hub.
        projects.performItemClick(null, 2, 2);
        assertEquals("South hub", ((android.widget.TextView) view.findViewById(ViewIds.tvSelectProject)).getText().toString());
    }
}
