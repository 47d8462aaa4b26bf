/*
 * Runs user search and recent-contact saving against the KnSdk test database, signed in as "me" of
 * "org-a". The first test seeds three users, starts UserSearchActivity and checks both its fetched
 * list and its adapter. The second test saves a contact and reads back the organization's
 * recent-share node. Each test signs in again, and KnSdk is stopped after every test.
 */
package usersearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.activities.userSearch.UserSearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import in.swiggy.deliveryapp.testing.KnSdk;

/** User search as the search screen runs it: a request node answered in its response node. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserSearchTest {

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    @Test
    public void theSearchScreenListsTheMatchingUsersOfTheOrganization() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        DatabaseReference users = KnSdk.db(context, Helper.getSecondaryDBurl(context)).child("users");
        // Only u1 should match "asha" within org-a: u2 has the name but is in org-b, and u3 is in
        // org-a under another first name.
        users.child("u1").setValue(KnSdk.map("firstName", "Asha", "lastName", "Rao", "organization", "org-a"));
        users.child("u2").setValue(KnSdk.map("firstName", "Asha", "lastName", "Das", "organization", "org-b"));
        users.child("u3").setValue(KnSdk.map("firstName", "Bala", "lastName", "Rao", "organization", "org-a"));
        // Idled after the writes so the seeded users are in place before the screen is built.
        KnSdk.idle();
        UserSearchActivity activity = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(context, UserSearchActivity.class)).setup().get();

        // The query is lower case while the stored first name is "Asha", so the match ignores
        // case.
        activity.searchUsers("asha");
        KnSdk.idle();

        // Both the fetched list and the adapter must hold exactly the one org-a match.
        assertEquals(1, activity.mFetchedUsers.size());
        assertEquals("Rao", activity.mFetchedUsers.get(0).getLastName());
        assertEquals(1, activity.mUserListAdapter.getItemCount());
    }

    @Test
    public void aPickedContactIsKeptAmongTheRecentShareContacts() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");

        UserSearch.Companion.saveRecentShareContact("u3", context);

        // The entry is stored under the signed-in user within the organization, keyed by the
        // contact's id.
        Map<?, ?> recent = (Map<?, ?>) KnSdk.read(KnSdk.db(context, Helper.getSecondaryDBurl(context))
                .child("clientOrganizations/org-a/recentShareContacts/me"));
        // Only the value's type is checked, a number, not the value itself.
        assertTrue(recent.get("u3") instanceof Number);
    }
}
