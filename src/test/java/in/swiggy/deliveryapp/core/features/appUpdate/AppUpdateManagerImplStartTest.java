package in.swiggy.deliveryapp.core.features.appUpdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNAppUpdateModule;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.RecordingPromise;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app update as the started app's JS module reaches it. This machine has no Play Store, so
 * the store's answer fails; a remote optional version above the app's makes the update available
 * anyway, and starting it opens the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerImplStartTest {

    @Test
    public void aNewerOptionalVersionOffersTheUpdateAndOpensTheStorePage() {
        FirebaseRemoteConfig.getInstance()
                .setDefaultsAsync(Collections.singletonMap("optional_app_update_version_code", (Object) 4662));
        SwiggyRNAppUpdateModule module = AppStart.module(SwiggyRNAppUpdateModule.class);
        RecordingPromise promise = new RecordingPromise();

        module.isUpdateAvailable(promise);
        AppStart.until(() -> promise.resolved || promise.rejected ? true : null);
        assertEquals(true, promise.value);

        module.updateApp(true);
        Intent store = AppStart.until(() -> {
            for (Intent i; (i = shadowOf(AppStart.app()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("market://details?id=" + AppStart.app().getPackageName(), store.getDataString());
    }
}
