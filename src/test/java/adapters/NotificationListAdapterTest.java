/*
 * Seeds one shared-nugget notification, opens NotificationView, and checks where a tap on its row
 * leads. tapSharedNugget signs in as "me", stores author u2, nugget n and notification n1,
 * attaches the view to a Host activity, checks the row texts and the read flag, and clicks the
 * first row. Host is also the view's feed listener and records every nugget it is asked to open.
 * Each test can therefore tell a tap handled by the listener from one that started an activity.
 * tearDown stops KnSdk after each test.
 */
package adapters;

import static in.swiggy.deliveryapp.testing.KnSdk.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.notification.NotificationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import in.swiggy.deliveryapp.testing.KnSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationListAdapterTest {

    /**
     * The view is built with this activity as its context; the nuggetSelected calls it receives
     * are collected in opened.
     */
    public static class Host extends AppCompatActivity implements NotificationView.OnFeedInteractionListener {
        /**
         * Each entry reads "<nugget name> by <author first name>", for example "Helmet quiz by
         * Asha".
         */
        final List<String> opened = new ArrayList<>();

        @Override
        public void nuggetSelected(Nugget nugget, User author, boolean forComment, boolean landingFirst) {
            opened.add(nugget.getName() + " by " + author.getFirstName());
        }

        @Override
        public void nuggetLoaded() {
        }
    }

    @After
    public void tearDown() {
        KnSdk.stop();
    }

    /** The notification screen of user "me", who was sent nugget n (of TYPE, by Asha); its row is tapped. */
    private static Host tapSharedNugget(String type) {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        KnSdk.db(context).child("users/u2").setValue(map("firstName", "Asha", "lastName", "Rao"));
        // The nugget's name embeds the type so each test can tell which nugget was opened. Its
        // author u2 is also the notification's sender.
        KnSdk.db(context).child("nuggets/n").setValue(map("name", "Helmet " + type, "author", "u2",
                "createdAt", 1_700_000_000_000L, "organization", "org-a", "type", type));
        // nuggetPayload ties the notification to the seeded nugget n and author u2 by their keys.
        KnSdk.db(context).child("notifications/me/n1").setValue(map("from", "u2", "type", "new_nugget_shared",
                "message", "New Nugget: Helmet " + type, "createdAt", 1_700_000_000_000L,
                "nuggetPayload", map("nuggetId", "n", "authorId", "u2")));
        KnSdk.idle();
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        NotificationView view = new NotificationView(host, null);
        host.setContentView(view);
        // Idle runs both before and after layOut, and the texts and the read flag are checked only
        // after both have run.
        KnSdk.idle();
        KnowBackend.layOut(view);
        KnSdk.idle();

        ListView list = view.findViewById(ViewIds.list);
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Asha Rao", "Helmet " + type)));
        // Showing the notification already sets its read flag to true in the database, before any
        // tap.
        assertEquals(Boolean.TRUE, KnSdk.read(KnSdk.db(context).child("notifications/me/n1/read")));
        // Clicks position 0 on the first child row. The idle that follows lets the opening finish
        // before the caller inspects the host.
        list.performItemClick(list.getChildAt(0), 0, 0);
        KnSdk.idle();
        return host;
    }

    /** A shown notification is marked read; tapping a shared quiz opens it in the host. */
    @Test
    public void sharedQuizNotificationShowsAndOpens() {
        // A quiz goes to the listener, so opened holds exactly one entry for nugget n by Asha.
        assertEquals(List.of("Helmet quiz by Asha"), tapSharedNugget("quiz").opened);
    }

    /** Tapping a shared text nugget opens the media nugget screen for text, with the nugget. */
    @Test
    public void sharedTextNuggetOpensTheMediaScreen() {
        // A "text-only" nugget is not passed to nuggetSelected. The started activity is read back
        // through Robolectric's shadow of the host.
        Host host = tapSharedNugget("text-only");
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MediaNuggetActivity.class.getName(), started.getComponent().getClassName());
        // The type extra is "TXT" for a nugget stored with type "text-only".
        assertEquals("TXT", started.getStringExtra("type"));
        assertEquals("Helmet text-only", ((Nugget) started.getSerializableExtra("nugget")).getName());
        // opened stays empty, so the tap took only the activity route.
        assertTrue(host.opened.isEmpty());
    }
}
