/*
 * Drives the chat contact list and group list views inside a bare host activity, after seeding the
 * signed-in user's database. Each test writes users or groups and builds the host. It then sets
 * the view as the host's content, waits on KnowBackend.idle for the database reads, and lays the
 * view out so its rows exist. Finally it reads the row texts and clicks the first row. The host
 * records whatever the views hand back, so the asserts cover both the filtering and the selection
 * callback.
 */
package com.renrirel.knownuggetssdk.views.chat;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.User;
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
import java.util.List;

/** The chat contact and group lists, which no screen of the program hosts, on data in the database stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListsViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /**
     * Both views are built with this activity as their context, and each click's result lands in
     * picked.
     */
    public static class ChatHost extends AppCompatActivity
            implements ContactListView.OnContactSelectedListener, GroupListView.OnGroupSelectionListener {
        /**
         * Holds users and groups together in click order; each test casts the first entry to the
         * type it expects.
         */
        final List<Object> picked = new ArrayList<>();

        @Override
        public void OnContactSelected(User contact) {
            picked.add(contact);
        }

        @Override
        public void OnGroupSelected(Group group) {
            picked.add(group);
        }
    }

    /** The organisation's people are listed by first name; a tap hands the contact to the host. */
    @Test
    public void contactsOfTheOrganisationAreListedByName() {
        // The writes go in before the host and view are built, so the data is already there on the
        // view's first read.
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child(KnowBackend.UID).setValue(map("firstName", "Ravi", "organization", KnowBackend.ORG));
        // Ravi is the signed-in user and u2 shares the organisation; u3 sits in other-org, so Zoe
        // must not appear.
        db.child("users").child("u2").setValue(map("firstName", "Asha", "lastName", "Rao", "organization", KnowBackend.ORG));
        db.child("users").child("u3").setValue(map("firstName", "Zoe", "organization", "other-org"));
        ChatHost host = Robolectric.buildActivity(ChatHost.class).setup().get();
        ContactListView view = new ContactListView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        // Laying out creates the list's child rows, which texts and getChildAt read; an unlaid
        // ListView has no children.
        KnowBackend.layOut(view);

        ListView list = view.contactListView;
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.toString().contains("Asha"));
        assertTrue(shown.toString(), !shown.toString().contains("Zoe"));
        // Asha sorts before Ravi by first name, so she is row 0 whether or not the user is listed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Asha", ((User) host.picked.get(0)).getFirstName());
    }

    /** Only the organisation's groups the user belongs to are listed; a tap hands the group to the host. */
    @Test
    public void groupsTheUserBelongsToAreListed() {
        DatabaseReference db = KnowBackend.signedIn();
        // g2 has only u2 as a member, so g1 alone should be listed, giving an adapter count of 1.
        db.child("groups").setValue(map(
                "g1", map("name", "Night riders", "organization", KnowBackend.ORG, "members", map(KnowBackend.UID, true)),
                "g2", map("name", "Day riders", "organization", KnowBackend.ORG, "members", map("u2", true))));
        ChatHost host = Robolectric.buildActivity(ChatHost.class).setup().get();
        GroupListView view = new GroupListView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        ListView list = view.listView;
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(KnowBackend.texts(list).toString(), KnowBackend.texts(list).contains("Night riders"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("g1", ((Group) host.picked.get(0)).getKey());
    }
}
