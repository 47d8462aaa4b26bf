/*
 * Starts the app, takes its common-utilities native module and calls each utility in turn, as JS
 * would. It reads the results from Robolectric's record of started activities, from the default
 * preferences, and from callbacks and promises. These utilities answer on the calling thread, so
 * each check follows its call directly.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.preference.PreferenceManager;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JS's everyday utilities in the started app: a call opens the dialer, a bare host opens over
 * http, an e-mail goes through a chooser, the base URL is kept, and the install checks answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNCommonUtilsModuleStartTest {

  @Test
  public void jsUtilitiesOpenScreensAndAnswer() {
    MainApplication app = AppStart.started();
    SwiggyRNCommonUtilsModule module = AppStart.module(SwiggyRNCommonUtilsModule.class);
    // Clears any activities started while the app launched, so each getNextStartedActivity below
    // returns the one this test caused.
    shadowOf(app).clearNextStartedActivities();

    module.doPhoneCall("1800");
    Intent dial = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // The number goes into a tel: URI for ACTION_DIAL, which opens the dialer without placing the
    // call.
    assertEquals("tel:1800", dial.getDataString());

    module.launchUrl("help.example/faq");
    assertEquals("http://help.example/faq", shadowOf(app).getNextStartedActivity().getDataString());

    module.sendEmail("de@help.example", "Payout", "Missing", "Send Email");
    // The mail intent is wrapped in a chooser, and the original intent sits in EXTRA_INTENT.
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:de@help.example", mail.getDataString());
    assertEquals("Payout", mail.getStringExtra(Intent.EXTRA_SUBJECT));

    module.updateBaseUrl("http://127.0.0.1:8080/");
    // The URL is stored under "baseUrl" in the default preferences, exactly as given.
    assertEquals("http://127.0.0.1:8080/",
        PreferenceManager.getDefaultSharedPreferences(app).getString("baseUrl", null));

    List<Object> installed = new ArrayList<>();
    // The callback gets a Boolean; the app's own package counts as installed, and a made-up
    // package does not.
    module.isAppInstalled(app.getPackageName(), args -> installed.add(args[0]));
    module.isAppInstalled("com.not.there", args -> installed.add(args[0]));
    assertEquals(java.util.Arrays.asList(true, false), installed);

    RecordingPromise cloned = new RecordingPromise();
    module.detectAppCloning(cloned);
    // The JVM's data folder has a random name: one holding "999" reads as a clone's.
    assertEquals(app.getFilesDir().getPath().contains("999"), cloned.value);

    // After the referrer is marked as sent, isInstallReferrerSent resolves true.
    module.onInstallReferrerSent();
    RecordingPromise sent = new RecordingPromise();
    module.isInstallReferrerSent(sent);
    assertEquals(true, sent.value);

    RecordingPromise time = new RecordingPromise();
    module.getTrueTime(time);
    // The time comes back as a Double, and a positive value shows a clock reading was returned.
    assertTrue((Double) time.value > 0);
  }
}
