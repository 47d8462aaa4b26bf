/*
 * Tests two list adapters by calling getView directly against a bare ListView, without hosting an
 * activity. The contact test checks that filterContacts shrinks the count and that a recycled row
 * is rebound to the filtered item. The group test builds its adapter between KnSdk.start and
 * KnSdk.stop.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import in.swiggy.deliveryapp.testing.KnSdk;

/** The chat views' contact and group lists: each row shows its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NameRowAdaptersTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Builds a User with only a first and last name set, which is all the row text reads.
     */
    private static User user(String first, String last) {
        User u = new User();
        u.setFirstName(first);
        u.setLastName(last);
        return u;
    }

    @Test
    public void contactRowsShowFullNamesAndTheFilterMatchesAcrossThem() {
        List<User> contacts = new ArrayList<>(List.of(user("Asha", "Rao"), user("Bala", "Das")));
        ContactAdapter adapter = new ContactAdapter(contacts);
        ListView list = new ListView(context);

        // Position 1 with a null convertView inflates a fresh row for the second contact.
        View row = adapter.getView(1, null, list);
        assertEquals("Bala Das", ((TextView) row.findViewById(ViewIds.tvName)).getText().toString());

        // The one expected match is "Asha Rao": "a r" spans the end of "Asha" and the start of
        // "Rao", whose R is upper case, while "Bala Das" has no such join.
        adapter.filterContacts("a r");
        assertEquals(1, adapter.getCount());
        // The earlier row is passed back as convertView, which checks that a reused view is
        // rebound to the first item of the filtered list.
        assertEquals("Asha Rao", ((TextView) adapter.getView(0, row, list).findViewById(ViewIds.tvName)).getText().toString());
    }

    @Test
    public void groupRowsShowTheGroupName() {
        // The group adapter is built after KnSdk.start, and KnSdk.stop ends this test inline
        // rather than in an @After method.
        KnSdk.start(context);
        Group group = new Group();
        group.setName("Night riders");
        GroupListAdapter adapter = new GroupListAdapter(new ArrayList<>(List.of(group)));

        View row = adapter.getView(0, null, new ListView(context));

        assertEquals("Night riders", ((TextView) row.findViewById(ViewIds.tvGroupName)).getText().toString());
        KnSdk.stop();
    }
}
