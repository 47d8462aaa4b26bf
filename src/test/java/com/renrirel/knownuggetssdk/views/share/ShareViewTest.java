/*
 * Checks sharing from ShareActivity: which users and groups its ShareView lists, and the request a
 * send writes. Each test writes the data the lists read and starts the activity with an intent
 * naming the nugget and the kind of share. It then idles, lays the view out, selects a row through
 * its llSelect view, lets two seconds pass on the main looper and clicks tvSend. onlyShareRequest
 * reads newShareRequests and demands exactly one request, and find locates a nested view by its
 * class.
 */
package com.renrirel.knownuggetssdk.views.share;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareViewTest {

    /**
     * Runs after each test, passing the application context to KnData.stop.
     */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /** A form response is shared from the form screen: recent contacts show on the users tab, and the chosen one gets a share request. */
    @Test
    public void recentContactIsListedAndReceivesTheSharedResponse() {
        DatabaseReference db = KnowBackend.signedIn();
        // The names are stored in lower case, yet the users tab is expected to read "Asha Rao".
        db.child("users").child("u2").setValue(map("firstName", "asha", "lastName", "rao", "organization", KnowBackend.ORG));
        // Marks u2 as a recent share contact of the signed-in user within the organisation.
        db.child("clientOrganizations").child(KnowBackend.ORG).child("recentShareContacts").child(KnowBackend.UID)
                .child("u2").setValue(true);

        // isFromForm with formResponseId r1 makes this a form response share. The request must
        // then carry type "response" and responseId "r1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("nuggetId", "form1").putExtra("authorId", KnowBackend.UID)
                .putExtra("classificationType", "form").putExtra("formSubmittedAt", 5L)
                .putExtra("formResponseId", "r1").putExtra("isFromForm", true);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        KnowBackend.idle();
        ShareView share = screen.findViewById(ViewIds.share_view);
        KnowBackend.layOut(share);

        List<String> shown = KnowBackend.texts(share);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Users", "Groups", "Asha Rao")));

        share.findViewById(ViewIds.llSelect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a send within 1 s of start is taken as a double tap
        share.findViewById(ViewIds.tvSend).performClick();

        Map<?, ?> request = onlyShareRequest(db);
        assertEquals(Arrays.asList("u2"), request.get("users"));
        assertEquals("r1", request.get("responseId"));
        assertEquals("response", request.get("type"));
    }

    /** An issue is shared to a group: the groups tab lists the groups the user may reach, and the chosen one gets the request. */
    @Test
    public void groupFromTheUsersAclReceivesTheSharedIssue() {
        DatabaseReference db = KnowBackend.signedIn();
        DatabaseReference org = db.child("clientOrganizations").child(KnowBackend.ORG);
        // adminGroupAcl lists g1 for the user, and g1's name is stored under groups. The groups
        // tab must show that name.
        org.child("users").child(KnowBackend.UID).child("adminGroupAcl").setValue(new ArrayList<>(Arrays.asList("g1")));
        org.child("groups").child("g1").setValue(map("name", "Night riders"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("nuggetId", "i1").putExtra("authorId", KnowBackend.UID).putExtra("isFromIncidentShare", true);
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        KnowBackend.idle();
        ShareView share = screen.findViewById(ViewIds.share_view);
        KnowBackend.layOut(share);
        // AllGroupsListView sits nested inside ShareView, so find searches the view tree for it.
        // It is laid out on its own before its texts are read.
        AllGroupsListView groups = find(share, AllGroupsListView.class);
        KnowBackend.layOut(groups);
        assertTrue(KnowBackend.texts(groups).toString(), KnowBackend.texts(groups).contains("Night riders"));

        groups.findViewById(ViewIds.llSelect).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        share.findViewById(ViewIds.tvSend).performClick();

        Map<?, ?> request = onlyShareRequest(db);
        assertEquals(Arrays.asList("g1"), request.get("groups"));
        assertEquals("issue", request.get("type"));
    }

    /** The one share request the database holds. */
    private static Map<?, ?> onlyShareRequest(DatabaseReference db) {
        List<Object> requests = new ArrayList<>();
        // A single-value listener reads newShareRequests once. Each child is one request, and its
        // value is collected.
        db.child("newShareRequests").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    requests.add(child.getValue());
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // requests is checked after idle. Zero or several requests fail the check that exactly one
        // exists, and the cast expects that request to be a map.
        KnowBackend.idle();
        assertEquals(1, requests.size());
        return (Map<?, ?>) requests.get(0);
    }

    /**
     * Depth-first, parent before children: returns root if it is a T, otherwise the first match
     * among the children in index order, or null when the tree holds none.
     */
    private static <T> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
