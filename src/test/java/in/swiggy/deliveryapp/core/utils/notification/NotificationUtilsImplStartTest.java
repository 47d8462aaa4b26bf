/*
 * Checks, on the fully started app, how pushes handed to SwiggyFCMService.onMessageReceived become
 * shown notifications and stored rows. AppStart.started brings the app up, and setting an id in
 * the profile config on the JS thread signs the partner in. The tests cover the channels created
 * at start, a general push, typed pushes with meta and the on-duty gate on not-moving alerts. They
 * also check which pushes survive while signed out. Notifications and rows appear asynchronously,
 * so AppStart.until retries until the expected one exists. storedTypes reads the stored rows back
 * through the React notification module.
 */
package in.swiggy.deliveryapp.core.utils.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.core.dagger.components.DaggerCoreComponent;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNNotificationModule;
import in.swiggy.deliveryapp.core.services.fcm.SwiggyFCMService;
import in.swiggy.deliveryapp.network.api.response.JobLegData;
import in.swiggy.deliveryapp.network.api.response.TaskData;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The started app's notification service: its channels, and a push shown with the title the formatters gave it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsImplStartTest {

    @Test
    public void aGeneralPushIsShownOnTheGeneralChannelWithTheDefaultTitle() throws Exception {
        AppStart.started();
        // Giving the profile config an id signs the partner in; the call runs on the JS thread.
        AppStart.onJsThread(() -> ((ConfigStore) AppStart.app().applicationInitializer.getDeProfileManager())
                .setConfig(new JSONObject().put("id", "de-1")));
        NotificationManager manager = (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channels exist as soon as the app has started, before any push, and the task channel
        // must have high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("taskCommunication4661").getImportance());
        assertNotNull(manager.getNotificationChannel("deChat4661"));

        Bundle push = new Bundle();
        push.putString("google.message_id", "m-2");
        push.putString("deepLinkUrl", "GENERAL_MESSAGE");
        push.putString("message", "Collect your new kit");
        push.putString("show_notification", "true");
        // A new service built by Robolectric, with onMessageReceived called directly on a bundle
        // that has no title.
        Robolectric.buildService(SwiggyFCMService.class).create().get().onMessageReceived(new RemoteMessage(push));

        // The notification is shown asynchronously, so until keeps retrying until the manager
        // holds one under the expected id.
        Notification shown = AppStart.until(() -> shadowOf(manager).getNotification(835));
        assertEquals("general", shown.getChannelId());
        // No title was sent, so the title comes from the default for a general message.
        assertEquals("Message", shadowOf(shown).getContentTitle().toString());
        assertEquals("Collect your new kit", shadowOf(shown).getContentText().toString());
    }

    /**
     * Pushes with meta through the FCM service: each is stored with its type and shown under its
     * type's id and channel, a not-moving alert only while on duty and busy, an incentive titled
     * with the bare order id, and a support chat push with its assistance deep link.
     */
    @Test
    public void eachPushIsStoredWithItsTypeAndShownUnderItsOwnIdAndChannel() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // With the food-prepared alert enabled, the FOOD_PREPARED push is expected on its own
        // food_prepared channel.
        config.put("enable_food_prepared_alert", true);
        config.put("de_cx_enabled", false); // support chats then reach the notification store
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        ConfigStore profile = (ConfigStore) AppStart.started().applicationInitializer.getDeProfileManager();
        AppStart.onJsThread(() -> profile.setConfig(new JSONObject().put("id", "de-1")));
        NotificationManager manager = (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // One service instance handles every push in this test, in the order they are sent.
        SwiggyFCMService fcm = Robolectric.buildService(SwiggyFCMService.class).create().get();
        // the store's listener subscribes on the single scheduler: let it subscribe before the first push
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();

        // The incentive push sends the same JSON as both message and meta; its title must show the
        // bare order_id, o-9.
        String incentive = "{\"order_id\": \"o-9\"}";
        // This first not-moving alert arrives while the partner is off duty, so it is expected not
        // to be shown.
        fcm.onMessageReceived(push("m-1", "DE_NOT_MOVING_ALERT", "Keep moving", "{}"));
        fcm.onMessageReceived(push("m-2", "FOOD_PREPARED", "Food is ready", "{\"Rlabel\": \"orders\"}"));
        fcm.onMessageReceived(push("m-3", "INCENTIVE_UPDATE", incentive, incentive));
        // A support chat push uses its own keys instead of deepLinkUrl and message; it is stored
        // as DE_ASSISTANCE_V2.
        Bundle chat = new Bundle();
        chat.putString("google.message_id", "m-4");
        chat.putString("conversationType", "support");
        chat.putString("orgId", "delivery");
        chat.putString("conversationId", "c-1");
        chat.putString("title", "Support");
        chat.putString("body", "Where are you?");
        chat.putString("metaInfo", "{}");
        fcm.onMessageReceived(new RemoteMessage(chat));

        // The chat's content intent must open the assistance deep link that carries its
        // conversationId.
        Notification assistance = AppStart.until(() -> shadowOf(manager).getNotification(2193));
        assertEquals("https://ride.example/de-assistance?conversationId=c-1",
                shadowOf(assistance.contentIntent).getSavedIntent().getDataString());
        // No not-moving alert has been shown yet, because the partner is not on duty and busy.
        assertNull(shadowOf(manager).getNotification(37425));
        assertEquals("food_prepared", shadowOf(manager).getNotification(1121).getChannelId());
        assertEquals("Incentive update for order o-9",
                shadowOf(shadowOf(manager).getNotification(1153)).getContentTitle().toString());
        SwiggyRNNotificationModule js = AppStart.module(SwiggyRNNotificationModule.class);
        // Rows are stored asynchronously, so until keeps polling until all four types are present,
        // then returns them.
        Set<String> stored = AppStart.until(() -> storedTypes(js).size() == 4 ? storedTypes(js) : null);
        assertEquals(new HashSet<>(Arrays.asList("DE_NOT_MOVING_ALERT", "FOOD_PREPARED",
                "INCENTIVE_UPDATE", "DE_ASSISTANCE_V2")), stored);

        // on duty with an assigned job leg, the partner is busy and the alert is shown
        DaggerCoreComponent graph = (DaggerCoreComponent) AppStart.app().getDaggerComponent();
        // A PICKUP task inside an ASSIGNED job leg; once it is inserted and the partner is on
        // duty, the trip status is expected to turn busy.
        TaskData pickup = new TaskData(11L, "PICKUP", "CREATED", null, null, 5L, Collections.emptyMap(), 77L, "ASSIGNED", 5L, "FOOD");
        graph.deliveryDaoProvider.get().insertJobLegs(Collections.singletonList(new JobLegData(77L, "FOOD",
                "ASSIGNED", 5L, 0L, 1L, Collections.singletonList(pickup), Collections.emptyMap(), Collections.emptyMap())));
        // Going on duty keeps the same id, so the partner stays signed in.
        AppStart.onJsThread(() -> profile.setConfig(new JSONObject().put("id", "de-1").put("onDuty", true)));
        // Waits for the trip status to read busy before sending the second alert, since the alert
        // is shown only in that state.
        AppStart.until(() -> "busy".equals(graph.tripStatusTrackerProvider.get().getStatus()) ? true : null);
        fcm.onMessageReceived(push("m-5", "DE_NOT_MOVING_ALERT", "Keep moving", "{}"));
        // Now on duty and busy, the same alert type is shown on the important channel.
        assertEquals("important", AppStart.until(() -> shadowOf(manager).getNotification(37425)).getChannelId());
    }

    /** Signed out, a push is kept only when its type may reach a signed-out partner. */
    @Test
    public void aSignedOutPushIsKeptOrDroppedByItsType() throws Exception {
        // The app is started but no profile id is set, so the partner is signed out.
        AppStart.started();
        NotificationManager manager = (NotificationManager) AppStart.app().getSystemService(Context.NOTIFICATION_SERVICE);
        SwiggyFCMService fcm = Robolectric.buildService(SwiggyFCMService.class).create().get();

        fcm.onMessageReceived(push("m-1", "FOOD_PREPARED", "Food is ready", "{\"Rlabel\": \"orders\"}"));
        fcm.onMessageReceived(push("m-2", "GENERAL_TRAINING", "New course", "{\"courseId\": \"k-1\"}"));

        // handled in order: once the training push shows, the food push was dropped
        AppStart.until(() -> shadowOf(manager).getNotification(1313));
        assertNull(shadowOf(manager).getNotification(1121));
    }

    /** The types of the stored notifications, as JS lists them. */
    private static Set<String> storedTypes(SwiggyRNNotificationModule js) {
        // The promise records what getNotifications resolves with; the call runs on the JS thread.
        RecordingPromise rows = new RecordingPromise();
        try {
            AppStart.onJsThread(() -> js.getNotifications(null, rows));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Set<String> types = new HashSet<>();
        for (int i = 0; i < ((ReadableArray) rows.value).size(); i++) {
            // Each row's deepLinkUrl field holds the type its push was stored with.
            types.add(((ReadableArray) rows.value).getMap(i).getString("deepLinkUrl"));
        }
        return types;
    }

    /**
     * Builds a typed push: id, type under deepLinkUrl, text, meta JSON and show_notification set
     * to true.
     */
    private static RemoteMessage push(String id, String type, String message, String meta) {
        Bundle push = new Bundle();
        push.putString("google.message_id", id);
        push.putString("deepLinkUrl", type);
        push.putString("message", message);
        push.putString("meta", meta);
        push.putString("show_notification", "true");
        return new RemoteMessage(push);
    }
}
