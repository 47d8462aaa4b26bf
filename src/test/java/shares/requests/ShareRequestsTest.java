/*
 * Signs in as "me" in "org-a" and triggers one share write per test: from ShareActivity, or
 * through ShareRequests for a form response or a shift. Each test then reads the result back from
 * the KnSdk database. onlyRequest requires exactly one child under newShareRequests and returns
 * it. The open-shift case checks that newShareRequests stays empty and that the shift is stored
 * under its day instead.
 */
package shares.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.renrirel.knownuggetssdk.activities.ShareActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import in.swiggy.deliveryapp.testing.KnSdk;

/** Share requests that the share screen writes for the backend to deliver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareRequestsTest {

    @After
    public void tearDown() {
        // Stops the SDK after each test so written requests do not reach the next test.
        KnSdk.stop();
    }
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The signed-in user also gets the first name "Mina".
        KnSdk.signIn(context, "me", "org-a").setFirstName("Mina");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> onlyRequest() {
        // The child's key is not checked; the test takes the single value after asserting there is
        // exactly one.
        Map<String, Object> all = (Map<String, Object>) KnSdk.read(KnSdk.db(context).child("newShareRequests"));
        assertEquals(1, all.size());
        return (Map<String, Object>) all.values().iterator().next();
    }

    @Test
    public void sendingAnIncidentFromTheShareScreenWritesAnIssueRequest() {
        Intent intent = new Intent(context, ShareActivity.class).putExtra("nuggetId", "n1")
                .putExtra("authorId", "a1").putExtra("isFromIncidentShare", true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        // Sends to two users and one group; the intent marks this as an incident share for nugget
        // "n1".
        activity.onSendClicked(Arrays.asList("u2", "u3"), Collections.singletonList("g1"));

        Map<String, Object> request = onlyRequest();
        assertEquals("issue", request.get("type"));
        assertEquals("tasklist", request.get("classificationType"));
        assertEquals("n1", request.get("nuggetId"));
        assertEquals("me", request.get("senderId"));
        assertEquals("org-a", request.get("organization"));
        // The users are stored as given, in the same order.
        assertEquals(Arrays.asList("u2", "u3"), request.get("users"));
    }

    /** A form response with no submission time gets the device time; the initiator is kept when given. */
    @Test
    public void aFormShareFillsAMissingSubmissionTime() {
        // Taken before the call, so any time filled in during the call is at least this value.
        long before = System.currentTimeMillis();
        // Passes 0 as the submission time, which the test treats as missing; the request also
        // carries response "r1" and initiator "boss".
        ShareRequests.sendResponseRequest(context, "a1", "f1", 0, Collections.singletonList("u2"),
                Collections.emptyList(), "r1", "boss");

        Map<String, Object> request = onlyRequest();
        assertEquals("response", request.get("type"));
        assertEquals("r1", request.get("responseId"));
        assertEquals("boss", request.get("initiatorId"));
        assertTrue(((Number) request.get("submittedAt")).longValue() >= before);
        // createdAt must be present, but its value is not checked.
        assertNotNull(request.get("createdAt"));
    }

    /** An open shift is posted straight under its day, not as a share request. */
    @Test
    public void anOpenShiftSkipsTheShareRequest() {
        // Copied into a HashMap because sendShiftRequest takes that type; the day string also
        // becomes the database key read below.
        HashMap<String, Object> shift = new HashMap<>(KnSdk.map("shiftDay", "2026-12-16", "start", "09:00"));
        ShareRequests.sendShiftRequest(context, "a1", Collections.emptyList(), Collections.emptyList(), shift, true);

        // An open shift writes nothing under newShareRequests.
        assertEquals(null, KnSdk.read(KnSdk.db(context).child("newShareRequests")));
        @SuppressWarnings("unchecked")
        Map<String, Object> day = (Map<String, Object>) KnSdk.read(KnSdk.db(context)
                .child("clientOrganizations").child("org-a").child("shifts").child("days").child("2026-12-16"));
        // Takes the first entry under the day without checking its key.
        Map<?, ?> posted = (Map<?, ?>) day.values().iterator().next();
        // The shift is stored with the userId "open-shift" and raiseNotification true.
        assertEquals("open-shift", posted.get("userId"));
        assertEquals(true, posted.get("raiseNotification"));
    }
}
