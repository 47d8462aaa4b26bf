/*
 * Covers the two ways into GroupMembersActivity. From the share page, the test writes group g1's
 * members to the database and expects only the passed users whose keys are in that group to be
 * listed. From a leave request, all passed users are listed, and picking one sets RESULT_OK with
 * that user and finishes the activity.
 */
package ui.groupmembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renrirel.knownuggetssdk.modelClasses.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import in.swiggy.deliveryapp.testing.KnSdk;

/** The members screen: a group's members from the database, and the pick of a leave request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMembersActivityTest {

    @After
    public void tearDown() {
        // Stops the SDK after each test so database and sign-in state do not carry over.
        KnSdk.stop();
    }

    private static User user(String key, String first) {
        User u = new User();
        u.setKey(key);
        u.setFirstName(first);
        return u;
    }

    /**
     * Three users with keys "a", "b" and "c", in that order.
     */
    private static ArrayList<User> users() {
        ArrayList<User> list = new ArrayList<>();
        list.add(user("a", "Asha"));
        list.add(user("b", "Bala"));
        list.add(user("c", "Chitra"));
        return list;
    }

    @Test
    public void fromTheSharePageOnlyTheGroupsMembersAreListed() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        // Only "a" and "c" are members, with different roles; "b" is passed in the list but is not
        // in the group.
        KnSdk.db(context).child("clientOrganizations").child("org-a").child("groupMembers").child("g1")
                .setValue(KnSdk.map("a", KnSdk.map("role", "member"), "c", KnSdk.map("role", "admin")));
        // Idles so the group write is stored before the activity starts and reads it.
        KnSdk.idle();
        Intent intent = new Intent(context, GroupMembersActivity.class)
                .putExtra("userList", users()).putExtra("isFromSharePage", true)
                .putExtra("groupKey", "g1").putExtra("page_title", "Drivers");

        GroupMembersActivity activity = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
        // Idles again so the activity's read of the group completes before the assertions.
        KnSdk.idle();

        assertEquals("Drivers", activity.titleView.getText().toString());
        assertEquals(2, activity.groupMembers.size());
        // Two of the three users remain; their order is not fixed, so the first may be either "a"
        // or "c".
        assertTrue(activity.groupMembers.get(0).getKey().matches("[ac]"));
        assertEquals(2, activity.memberListView.allChats.size());
    }

    @Test
    public void aLeaveRequestReturnsThePickedUser() {
        // Starts the SDK without signing in, and no group data is written for this path.
        KnSdk.start(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class)
                .putExtra("userList", users()).putExtra("isFromLeaveRequest", true);
        GroupMembersActivity activity = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
        // With no group filtering, all three passed users are listed.
        assertEquals(3, activity.memberListView.allChats.size());

        // Picks index 1, the user with key "b".
        activity.onContactSelected(activity.userList.get(1));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The picked user comes back as the Serializable "user" extra of the result intent.
        assertEquals("b", ((User) shadow.getResultIntent().getSerializableExtra("user")).getKey());
        assertTrue(activity.isFinishing());
    }
}
