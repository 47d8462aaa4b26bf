/*
 * Checks that the referrer tracker built by AppModule reads the install referrer from the store's
 * referrer service, reports it to analytics once, and does not report again after being marked as
 * sent. installStore registers a package under the store's name, a service answering the referrer
 * bind action, and a binder that returns a fixed referrer bundle, so the referrer client's bind
 * can succeed under Robolectric. Analytics and remote config are recording objects from Recorders;
 * remote config answers true for isEnableCampaignAttribution.
 */
package in.swiggy.deliveryapp.core.features.campaignAttribution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.dagger.modules.AppModule;
import in.swiggy.deliveryapp.testing.Recorders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The install referrer read once from the store's referrer service and kept. The store is a stand-in
 * on this machine: a package of the store's name whose referrer service answers one referrer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerTrackerImplTest {
    /**
     * Package name the install referrer client binds to.
     */
    private static final String STORE = "com.android.vending";

    private static void installStore(Application app) {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        // The bind intent names this component explicitly and carries the referrer action, so both
        // the service and its intent filter are registered.
        ComponentName service = new ComponentName(STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        // This override of c ignores the request and returns the same bundle on every call.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                // The assertion expects the referrer, click time 100 and install-begin time 160,
                // in that order, as the analytics arguments.
                details.putString("install_referrer", "utm_source=partner_drive");
                details.putLong("referrer_click_timestamp_seconds", 100L);
                details.putLong("install_begin_timestamp_seconds", 160L);
                return details;
            }
        });
    }

    @Test
    public void theReferrerIsReportedAndKeptOnceThenNotAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        installStore(app);
        // The tracker is given this preferences file, where the second init is expected to find
        // that the referrer was already sent.
        SharedPreferences prefs = app.getSharedPreferences("referrer", Context.MODE_PRIVATE);
        List<Recorders.Call> analytics = new ArrayList<>();
        // Calls on remote config are recorded into a list nobody reads; only its true answer for
        // the campaign flag matters.
        FirebaseRemoteConfigApi remoteConfig = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>(),
                Collections.singletonMap("isEnableCampaignAttribution", true));
        InstallReferrerTracker tracker = new AppModule(app).provideCampaignAttributionManager(app, prefs,
                Recorders.recording(AnalyticsManager.class, analytics), remoteConfig, Recorders.trampoline());

        tracker.init();
        // Idling the main looper runs whatever the bind and its response posted there before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertEquals("utm_source=partner_drive", tracker.getReferrerValue());
        assertEquals("trackCampaignAttributes", analytics.get(0).name);
        assertArrayEquals(new Object[]{"utm_source=partner_drive", 100L, 160L}, analytics.get(0).args);

        // After marking the referrer sent, a second init must not report again, so analytics still
        // holds exactly one call.
        tracker.markReferrerSent();
        tracker.init();
        ShadowLooper.idleMainLooper();
        assertTrue(tracker.isReferrerSent());
        assertEquals(1, analytics.size());
    }
}
