/*
 * Runs notification formatters chained by NotificationChain and checks the fields they set on a
 * NotificationData. Most tests use a three-stage chain built in setUp, TTL then deep link then
 * duty-status flag, fed through format, which sets the deep link URL and meta and marks the
 * notification shown first. One test runs the push-v2 formatter alone on null label fields, and
 * the last builds the module's full chain and formats an incentive push and a feed push.
 */
package in.swiggy.deliveryapp.core.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.core.configs.profile.ProfileConfigStore;
import in.swiggy.deliveryapp.core.dagger.modules.NotificationModule;
import in.swiggy.deliveryapp.core.data.entities.core.NotificationData;
import in.swiggy.deliveryapp.core.formatter.notification.DeepLinkFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.DutyStatusFlagFormatter;
import in.swiggy.deliveryapp.core.formatter.notification.TtlFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Expiry and display flags set by the notification formatter chain, in the module's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationChainTest {
    /**
     * Shared with the duty-status formatter, so a flag set on it changes how later notifications
     * are formatted.
     */
    private ProfileConfigStore profile;
    private NotificationChain chain;

    @Before
    public void setUp() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("profile", Context.MODE_PRIVATE);
        // One preferences object fills both of the store's constructor arguments.
        profile = new ProfileConfigStore(prefs, prefs);
        chain = new NotificationChain(new TtlFormatter(), new DeepLinkFormatter(), new DutyStatusFlagFormatter(profile));
    }

    /**
     * Every notification starts shown, so a test can see when a formatter turns that off; meta is
     * set before format so the formatters can read it.
     */
    private NotificationData format(String deepLink, String meta) throws Exception {
        NotificationData data = new NotificationData();
        data.setDeepLinkUrl(deepLink);
        data.setMeta(meta);
        data.setShowNotification(true);
        chain.format(data);
        return data;
    }

    @Test
    public void assistancePushExpiresWithTheOrderAndHidesWhenTheWebviewShowsIt() throws Exception {
        NotificationData shown = format("DE_ASSISTANCE_V2", "{}");
        // The assistance push expires when its order is delivered, and also after five minutes,
        // 300000 ms.
        assertEquals("order_delivered", shown.getApiExpiry());
        assertEquals(5 * 60 * 1000L, shown.getTimeExpiry());
        assertTrue(shown.getShowNotification());

        // With the assistance webview flag set, the same push comes out hidden.
        profile.setDeAssistanceWebview(true);
        assertFalse(format("DE_ASSISTANCE_V2", "{}").getShowNotification());
    }

    @Test
    public void heatmapPushWithAPastOrUnreadableExpiryGetsTheFloor() throws Exception {
        // An expiry time of 5 lies in the past, and text that is not JSON yields no expiry; both
        // cases get a time expiry of 100.
        assertEquals(100L, format("HEATMAPS_PN", "{\"expiry_time\": 5}").getTimeExpiry());
        assertEquals(100L, format("HEATMAPS_PN", "not json").getTimeExpiry());
    }

    @Test
    public void incentivePushLinksToItsOrderAndUnroutedTypesGetNoLink() throws Exception {
        // The order id from meta is appended as orderId; a type with no route gets an empty link,
        // not null.
        assertTrue(format("INCENTIVE_UPDATE", "{\"order_id\": \"o-9\"}").getDeepLink().endsWith("orderId=o-9"));
        assertEquals("", format("NO_SUCH_TYPE", "{}").getDeepLink());
    }

    @Test
    public void incentivePushWithANumericOrderIdLinksToThatOrder() throws Exception {
        // A numeric order id is accepted too and written as 123.
        assertTrue(format("INCENTIVE_UPDATE", "{\"order_id\": 123}").getDeepLink().endsWith("orderId=123"));
    }

    @Test
    public void payloadWithNullFieldsGetsTheDefaults() throws Exception {
        NotificationData data = new NotificationData();
        // Explicit JSON nulls for Rlabel and Rcategory must not survive; both fields come out as
        // GENERAL.
        data.setMeta("{\"Rlabel\": null, \"Rcategory\": null}");
        new NotificationChain(new NotificationModule().providePushNotificationV2Formatter(new Gson())).format(data);
        assertEquals("GENERAL", data.getLabel());
        assertEquals("GENERAL", data.getCategory());
    }

    @Test
    public void silentPushesAreNeverShown() throws Exception {
        // Both types come out hidden although format marked them shown.
        assertFalse(format("UPLOAD_LOGS", "{}").getShowNotification());
        assertFalse(format("CONTENT_UPDATED", "{}").getShowNotification());
    }

    @Test
    public void moduleChainTitlesAnIncentivePushFromItsJsonMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationModule module = new NotificationModule();
        NotificationChain full = module.provideNotificationFormatter(module.provideExpiryFormatter(),
                module.provideSourceFormatter(), module.provideUpdateFormatter(), module.provideActionFormatter(),
                module.provideMessageFormatter(context), module.provideMetadataFormatter(),
                module.provideTitleFormatter(context), module.provideDeepLinkFormatter(),
                module.providePushNotificationV2Formatter(new Gson()), profile);
        NotificationData incentive = new NotificationData();
        incentive.setDeepLinkUrl("INCENTIVE_UPDATE");
        // The incentive payload arrives as JSON in the message; the chain is expected to move it
        // into meta and replace message and title with text naming order o-9.
        incentive.setMessage("{\"order_id\": \"o-9\", \"Rlabel\": \"promo\"}");
        // This source is overwritten to fcm by the chain.
        incentive.setSource("chat");

        full.format(incentive);

        assertTrue(incentive.getMeta().contains("o-9"));
        assertTrue(incentive.getMessage().startsWith("Your incentive for order") && incentive.getMessage().contains("o-9"));
        assertTrue(incentive.getTitle().startsWith("Incentive update for order") && incentive.getTitle().contains("o-9"));
        assertTrue(incentive.getDeepLink().endsWith("orderId=o-9"));
        assertEquals("fcm", incentive.getSource());
        assertFalse(incentive.getShouldUpdate());
        // Rlabel promo comes back upper-cased.
        assertEquals("PROMO", incentive.getLabel());

        NotificationData nugget = new NotificationData();
        // Here the link is set with setDeepLink, and the chain copies it into the URL field and
        // gives the feed item its title and a Default category.
        nugget.setDeepLink("know_nuggets");
        full.format(nugget);
        assertEquals("know_nuggets", nugget.getDeepLinkUrl());
        assertEquals("New in your feed", nugget.getTitle());
        assertEquals("Default", nugget.getCategory());
    }
}
