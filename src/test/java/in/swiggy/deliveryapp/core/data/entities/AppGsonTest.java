/*
 * Builds the Gson from AppModule over UtilsModule's builder and reads a chat push and notification
 * flags through it. Numbers sent as strings become ints, a nested metaInfo string becomes a map,
 * and boolean fields accept 1, "1" and "true".
 */
package in.swiggy.deliveryapp.core.data.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.commons.dagger.utils.dagger.UtilsModule;
import in.swiggy.deliveryapp.core.dagger.modules.AppModule;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's Gson as AppModule builds it: chat pushes through their own reader, booleans sent as 1/0. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppGsonTest {
    private final Gson gson = new AppModule(RuntimeEnvironment.getApplication()).provideGson(new UtilsModule().provideGsonBuilder());

    @Test
    public void aChatPushIsReadWithItsMetaInfoAndNumericFlagsAreBooleans() {
        // metaInfo arrives as an escaped JSON string holding an orderId and a numeric unread.
        String push = "{\"imageId\":\"i\",\"sound\":\"s\",\"priority\":\"2\",\"pushFrom\":\"cx\",\"landingActivity\":\"chat\","
                + "\"title\":\"Ravi\",\"body\":\"At the gate\",\"avatarUrl\":\"a\",\"conversationId\":\"c-1\","
                + "\"conversationType\":\"order\",\"messageCreatedAt\":\"1700\",\"id\":\"m-1\","
                + "\"metaInfo\":\"{\\\"orderId\\\":\\\"o-1\\\",\\\"unread\\\":3}\"}";

        ChatEntity chat = gson.fromJson(push, ChatEntity.class);

        assertEquals("c-1", chat.getConversationId());
        // The string "2" is read as the int 2.
        assertEquals(2, chat.getPriority());
        assertEquals("o-1", chat.getMetaInfo().get("orderId"));
        // The nested string is parsed into a map of strings, so the number 3 comes back as "3".
        assertEquals("3", chat.getMetaInfo().get("unread"));
        // A push with only a title and no ids throws a RuntimeException rather than giving an
        // entity.
        assertThrows(RuntimeException.class, () -> gson.fromJson("{\"title\":\"no ids\"}", ChatEntity.class));

        assertTrue(gson.fromJson("{\"show_notification\":1}", NotificationData.class).getShowNotification());
        // show_notification as the string "true" and isRead as the string "1" both read as true.
        assertTrue(gson.fromJson("{\"show_notification\":\"true\",\"isRead\":\"1\"}", NotificationData.class).isRead());
    }
}
