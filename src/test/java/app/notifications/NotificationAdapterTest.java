/*
 * Builds the notifications screen against the in-memory backend: a sender at users/u2 and one
 * notification for the signed-in user "me" are written first. The view is then attached to a Host
 * activity and the list is measured and laid out so rows get bound. The adapter reports one row
 * per notification plus a trailing loading row. The first row shows the sender's full name looked
 * up from users/u2, and the message without its "New Nugget: " prefix.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.notification.NotificationView;
import com.renrirel.knownuggetssdk.views.notification.NotificationViewV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.swiggy.deliveryapp.testing.KnSdk;
import notifications.ui.NotificationViewHolder;

/** The notifications screen: the user's notifications with their senders, then a loading row for the next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationAdapterTest {

    /**
     * Host implements the feed interaction listener with empty callbacks, because the test checks
     * only the rendered rows, not what a tap does.
     */
    public static class Host extends AppCompatActivity implements NotificationView.OnFeedInteractionListener {
        @Override
        public void nuggetSelected(Nugget nugget, User author, boolean forComment, boolean landingFirst) {
        }

        @Override
        public void nuggetLoaded() {
        }
    }

    @After
    public void tearDown() {
        // Stops the fake SDK so the signed-in user and the written notification do not carry into
        // another test class.
        KnSdk.stop();
    }

    @Test
    public void notificationsShowTheirSenderAndMessage() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "me", "org-a");
        KnSdk.db(context).child("users/u2").setValue(KnSdk.map("firstName", "Asha", "lastName", "Rao"));
        KnSdk.db(context).child("notifications/me/n1").setValue(KnSdk.map("from", "u2",
                "message", "New Nugget: Wear your helmet", "createdAt", 1_700_000_000_000L, "type", "text-only"));
        KnSdk.idle();
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        NotificationViewV2 view = new NotificationViewV2(host);
        // Attaching the view as the content puts it in a window so its list can be laid out.
        host.setContentView(view);
        KnSdk.idle();
        RecyclerView list = view.findViewById(ViewIds.rvList);
        // RecyclerView creates and binds view holders only during layout, so without this measure
        // and layout findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        // Two items: the single notification plus the loading row for the next page.
        assertEquals(2, view.adapter.getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertTrue(row instanceof NotificationViewHolder);
        // "Asha Rao" is firstName and lastName from users/u2 joined by a space.
        assertEquals("Asha Rao", ((NotificationViewHolder) row).authorName.getText().toString());
        // The stored message "New Nugget: Wear your helmet" is shown as "Wear your helmet", so the
        // row strips that prefix.
        assertEquals("Wear your helmet", ((NotificationViewHolder) row).messageText.getText().toString());
    }
}
