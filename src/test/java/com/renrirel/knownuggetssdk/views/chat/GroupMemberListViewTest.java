/*
 * Opens the group members screen with an intent carrying a page title, a list of two users and a
 * flag that disables user clicks. It then checks that the title and both full names appear in the
 * window. The names go in lower case and are expected capitalised and joined first then last, so
 * the screen's name formatting is under test as well.
 */
package com.renrirel.knownuggetssdk.views.chat;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.groupmembers.GroupMembersActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupMemberListViewTest {

    /**
     * A bare User with only its key and names set, which is all the members rows read.
     */
    private static User user(String key, String first, String last) {
        User user = new User();
        user.setKey(key);
        user.setFirstName(first);
        user.setLastName(last);
        return user;
    }

    /** The issue screen's members list: the members it hands over show under the page title. */
    @Test
    public void membersHandedOverAreListed() {
        KnowBackend.signedIn();
        // Kept as an ArrayList so that putExtra takes its Serializable overload; the List that
        // Arrays.asList returns is not typed as one.
        ArrayList<User> members = new ArrayList<>(Arrays.asList(user("u2", "asha", "rao"), user("u3", "vikram", "singh")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class)
                .putExtra("page_title", "Members").putExtra("userList", members).putExtra("disableUserClick", true);

        GroupMembersActivity screen = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
        KnowBackend.idle();
        KnowBackend.layOut(screen.memberListView);

        List<String> shown = KnowBackend.texts(screen.getWindow().getDecorView());
        // containsAll ignores order and any other texts in the window, such as toolbar labels.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Members", "Asha Rao", "Vikram Singh")));
    }
}
