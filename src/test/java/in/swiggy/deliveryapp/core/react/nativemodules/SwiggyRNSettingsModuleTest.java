/*
 * Builds the settings module around a real SettingsManagerImpl whose helpers come from
 * SettingHelperProviderImpl, with a recording remote config and the scheduler from
 * Recorders.trampoline(), and checks both what it reports and what it opens.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.settings.SettingHelperProviderImpl;
import in.swiggy.deliveryapp.core.settings.SettingsManagerImpl;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS asks which device settings it can offer; the settings manager answers through its helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNSettingsModuleTest {

  private SwiggyRNSettingsModule module(Application app) {
    SettingsManagerImpl manager = new SettingsManagerImpl(
        new SettingHelperProviderImpl(app, new AppEnvironment(app)),
        Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>()));
    // Results are read right after each call, with no wait, so the scheduler given here has to run
    // the work within the call.
    return new SwiggyRNSettingsModule(new ReactApplicationContext(app), manager, Recorders.trampoline());
  }

  @Test
  public void settingsWithoutAScreenOrHelperAreReportedUnavailableOnceEach() {
    Application app = RuntimeEnvironment.getApplication();
    RecordingPromise promise = new RecordingPromise();

    // Three names give two results: the lower-case, space-prefixed " auto_start" adds no third
    // entry, and the entries keep the order of the first two names.
    module(app).getAvailableSettings(JavaOnlyArray.of("DRAW_OVER_OTHER_APPS", "AUTO_START", " auto_start"), promise);

    JavaOnlyArray result = (JavaOnlyArray) promise.value;
    assertEquals(2, result.size());
    ReadableMap overlay = result.getMap(0);
    assertEquals("DRAW_OVER_OTHER_APPS", overlay.getString("name"));
    assertFalse(overlay.getBoolean("isAvailable"));
    // An unavailable setting carries no enabled key at all, rather than enabled set to false.
    assertFalse(overlay.hasKey("enabled"));
    assertEquals("AUTO_START", result.getMap(1).getString("name"));
    assertFalse(result.getMap(1).getBoolean("isAvailable"));
  }

  @Test
  public void requestingASettingOpensItsScreen() {
    Application app = RuntimeEnvironment.getApplication();

    module(app).requestModification("DRAW_OVER_OTHER_APPS");

    // Read without waiting, so the intent is started within requestModification.
    Intent started = shadowOf(app).getNextStartedActivity();
    // No overlay screen on this device: the app's own settings page opens instead.
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    // Compared as a Uri: package: followed by the application's package name.
    assertEquals(Uri.parse("package:" + app.getPackageName()), started.getData());
  }
}
