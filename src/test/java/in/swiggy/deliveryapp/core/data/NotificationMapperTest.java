/*
 * Feeds raw payloads to NotificationMapper and checks the NotificationData it builds. One is a
 * chat push given as a JSON string with a nested metaInfo string; the other is a map-shaped push
 * whose missing fields take defaults.
 */
package in.swiggy.deliveryapp.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chat and CleverTap pushes mapped to the app's notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationMapperTest {

    @Test
    public void chatPushFromDeliveryBecomesAnAssistanceNotification() throws Exception {
        // metaInfo is itself a JSON string inside the payload, hence the double escaping.
        NotificationData data = NotificationMapper.INSTANCE.fromChatPayload(
                "{\"orgId\":\"delivery\",\"title\":\"Support\",\"body\":\"Hi\",\"conversationId\":\"c-1\",\"metaInfo\":\"{\\\"orderId\\\":\\\"o-1\\\"}\"}",
                new Gson());

        assertEquals("DE_ASSISTANCE_V2", data.getDeepLinkUrl());
        assertTrue(data.getShowNotification());
        // The meta string combines orderId from inside metaInfo with the top-level conversationId.
        JSONObject meta = new JSONObject(data.getMeta());
        assertEquals("o-1", meta.getString("orderId"));
        assertEquals("c-1", meta.getString("conversationId"));
    }

    @Test
    public void cleverTapPushTakesItsDefaultsAndNeedsATitleOrMessage() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("nt", "Bonus");
        payload.put("Rlabel", "promo");
        payload.put("wzrk_dl", "https://ride.example/heatmaps");
        // Rlabel and wzrk_dl feed the label and the deep link. The deep link passes through
        // unchanged while the label is upper-cased, promo to PROMO. Priority, absent from the
        // payload, comes out as 5.
        NotificationData data = NotificationMapper.INSTANCE.fromCleverTapPayload(payload, "fcm");

        assertEquals("CLEVERTAP_PN", data.getDeepLinkUrl());
        assertEquals("https://ride.example/heatmaps", data.getDeepLink());
        assertEquals("PROMO", data.getLabel());
        assertEquals(Integer.valueOf(5), data.getPriority());
        // A map with none of these keys yields null instead of a notification.
        assertNull(NotificationMapper.INSTANCE.fromCleverTapPayload(new HashMap<>(), "fcm"));
    }
}
