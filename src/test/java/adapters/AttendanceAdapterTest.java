package adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.AttendanceEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttendanceAdapterTest {

    private static AttendanceEvent event(String name, String project) {
        AttendanceEvent e = new AttendanceEvent();
        e.setEvent(name);
        e.setProject(project);
        e.setCreatedAt(1700000000000L);
        com.renrirel.knownuggetssdk.modelClasses.Location location = new com.renrirel.knownuggetssdk.modelClasses.Location();
        location.setAddress("Gate 2");
        e.setLocation(location);
        return e;
    }

    /** The check-in history list shows check-ins in green and anything else as a red check-out. */
    @Test
    public void rowsShowEventProjectAndColour() {
        ArrayList<AttendanceEvent> events = new ArrayList<>();
        events.add(event("checkIn", "North hub"));
        events.add(event("checkOut", "North hub"));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        AttendanceAdapter adapter = new AttendanceAdapter(events);
        list.setAdapter(adapter);

        View in = adapter.getView(0, null, list);
        TextView inName = in.findViewById(ViewIds.eventNameTextView);
        assertEquals("Check In", inName.getText().toString());
        assertEquals(Color.GREEN, inName.getCurrentTextColor());
        assertEquals("North hub", ((TextView) in.findViewById(ViewIds.projectNameTextView)).getText().toString());
        assertEquals("Gate 2", ((TextView) in.findViewById(ViewIds.addressTextView)).getText().toString());

        TextView outName = adapter.getView(1, null, list).findViewById(ViewIds.eventNameTextView);
        assertEquals("Check Out", outName.getText().toString());
        assertEquals(Color.RED, outName.getCurrentTextColor());
    }
}
