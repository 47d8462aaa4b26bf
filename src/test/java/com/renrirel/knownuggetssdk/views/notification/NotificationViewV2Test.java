/*
 * Renders the signed-in user's notifications through both NotificationViewV2 and NotificationView.
 * Each test writes a sender user u2 in the same organization and one notification n1 under
 * notifications/UID whose "from" is u2. It then hosts the view in NotificationsHost and, after
 * idle and layout, looks for the message among the shown texts. The two tests differ only in the
 * view class they build.
 */
package com.renrirel.knownuggetssdk.views.notification;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationViewV2Test {

    /** A screen hosting the notification list (no screen in the program hosts it yet). */
    public static class NotificationsHost extends AppCompatActivity implements NotificationView.OnFeedInteractionListener {
        @Override
        public void nuggetSelected(Nugget nugget, User author, boolean forComment, boolean landingFirst) {
        }

        @Override
        public void nuggetLoaded() {
        }
    }

    /** The user's notifications are listed with their message. */
    @Test
    public void notificationsAreListedWithTheirMessage() {
        DatabaseReference db = KnowBackend.signedIn();
        // The sender's profile shares KnowBackend.ORG with the signed-in user and is written at
        // the path the notification's "from" value names.
        db.child("users").child("u2").setValue(map("firstName", "asha", "lastName", "rao", "organization", KnowBackend.ORG));
        db.child("notifications").child(KnowBackend.UID).child("n1").setValue(map("from", "u2",
                "message", "shared a nugget with you", "createdAt", 1_700_000_000_000L, "type", "share"));

        NotificationsHost host = Robolectric.buildActivity(NotificationsHost.class).setup().get();
        // A null AttributeSet builds the view from code alone, with no layout XML around it.
        NotificationViewV2 view = new NotificationViewV2(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        List<String> shown = KnowBackend.texts(view);
        // contains rather than equals, so a row that joins the message with other text, such as
        // the sender's name, still matches.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("shared a nugget with you")));
    }

    /** The first notification list (a ListView, paged by scrolling) shows the same notifications. */
    @Test
    public void firstListShowsTheNotifications() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("users").child("u2").setValue(map("firstName", "asha", "lastName", "rao", "organization", KnowBackend.ORG));
        db.child("notifications").child(KnowBackend.UID).child("n1").setValue(map("from", "u2",
                "message", "shared a nugget with you", "createdAt", 1_700_000_000_000L, "type", "share"));

        NotificationsHost host = Robolectric.buildActivity(NotificationsHost.class).setup().get();
        // Same data and host as the test above; only the view class changes.
        NotificationView view = new NotificationView(host, null);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        List<String> shown = KnowBackend.texts(view);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("shared a nugget with you")));
    }
}
