/*
 * Checks FormsListView against forms in the secondary database under
 * clientOrganizations/org-a/forms/user_forms/me. Three forms are seeded: f1 is shared and unread,
 * f2 is shared and already read and received, and f3 is not shared. Building the view with a Host
 * activity loads them into the UserFormAdapter on rvList. The test then checks which forms are
 * kept, their order, the read flag written back, and the analytics events that were logged.
 */
package app.forms;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.views.forms.FormsListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.database.DatabaseConnector;
import in.swiggy.deliveryapp.testing.KnSdk;
import ui.forms.UserFormAdapter;

/** The forms list: the user's shared forms, newest first; unread ones are marked read and counted as received once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormListHelperTest {

    /**
     * Host only satisfies FormsListViewListener with empty handlers, since nothing is clicked
     * here.
     */
    public static class Host extends AppCompatActivity implements FormsListView.FormsListViewListener {
        @Override
        public void onFormClicked(UserForm form) {
        }

        @Override
        public void onInfoIconClicked(UserForm form) {
        }
    }

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    @Test
    public void theFormsListShowsSharedFormsAndMarksThemRead() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        DatabaseReference forms = KnSdk.db(context, Helper.getSecondaryDBurl(context))
                .child("clientOrganizations/org-a/forms/user_forms/me");
        forms.child("f1").setValue(KnSdk.map("name", "Old", "createdAt", 1000L, "isShared", true));
        forms.child("f2").setValue(KnSdk.map("name", "New", "createdAt", 2000L, "isShared", true,
                "isRead", true, "isReceived", true));
        // f3 is the newest form (3000) but is unshared. If it were kept, the count would be 3 and
        // it would be listed first.
        forms.child("f3").setValue(KnSdk.map("name", "Draft", "createdAt", 3000L, "isShared", false));
        KnSdk.idle();
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        FormsListView view = new FormsListView(host);
        KnSdk.idle();

        UserFormAdapter adapter = (UserFormAdapter) ((RecyclerView) view.findViewById(ViewIds.rvList)).getAdapter();
        assertEquals(2, adapter.getItemCount());
        // Of the two shared forms, f2 (2000) is newer than f1 (1000), so it heads displayedUsers.
        assertEquals("New", adapter.displayedUsers.get(0).getName());
        // f1 was unread, and loading the list wrote isRead true back to its node.
        assertEquals(true, KnSdk.read(forms.child("f1/isRead")));
        // The analyticsRequest node is read from whichever database resolveDbUrl returns for the
        // module "analytics".
        Map<?, ?> events = (Map<?, ?>) KnSdk.read(KnSdk.db(context,
                DatabaseConnector.INSTANCE.resolveDbUrl(context, "analytics")).child("analyticsRequest"));
        // Only one event is logged: f1 as received. f2 already had isReceived true, and f3 is not
        // shown.
        assertEquals(1, events.size());
        Map<?, ?> event = (Map<?, ?>) events.values().iterator().next();
        assertEquals("f1", event.get("nuggetId"));
        assertEquals("received", event.get("event"));
    }
}
