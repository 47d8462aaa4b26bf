package adapters;

import static in.swiggy.deliveryapp.p06.KnSdk.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.ViewIds;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import in.swiggy.deliveryapp.p06.KnSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationListAdapterTest {

    public static class Host extends AppCompatActivity implements NotificationView.OnFeedInteractionListener {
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

    /** The notification screen lists the user's notifications (each shown marks it read); tapping a shared quiz opens it in the host. */
    @Test
    public void sharedQuizNotificationShowsAndOpens() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        KnSdk.db(context).child("users/u2").setValue(map("firstName", "Asha", "lastName", "Rao"));
        KnSdk.db(context).child("nuggets/q1").setValue(map("name", "Helmet quiz", "author", "u2",
                "createdAt", 1_700_000_000_000L, "organization", "org-a", "type", "quiz"));
        KnSdk.db(context).child("notifications/me/n1").setValue(map("from", "u2", "type", "new_nugget_shared",
                "message", "New Nugget: Helmet quiz", "createdAt", 1_700_000_000_000L,
                "nuggetPayload", map("nuggetId", "q1", "authorId", "u2")));
        KnSdk.idle();
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        NotificationView view = new NotificationView(host, null);
        host.setContentView(view);
        KnSdk.idle();
        KnowBackend.layOut(view);
        KnSdk.idle();

        ListView list = view.findViewById(ViewIds.list);
        List<String> shown = KnowBackend.texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("Asha Rao", "Helmet quiz")));
        assertEquals(Boolean.TRUE, KnSdk.read(KnSdk.db(context).child("notifications/me/n1/read")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        KnSdk.idle();
        assertEquals(List.of("Helmet quiz by Asha"), host.opened);
    }
}
