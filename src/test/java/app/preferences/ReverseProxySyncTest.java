/*
 * Writes reverseProxyURL and forceReverseProxy into the root config, resets the SDK's
 * userAuthChecked flag, and runs the sign-in check. After that check, MediaUrlHelper rewrites a
 * URL on another host to the configured proxy, keeping the path.
 */
package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.utils.MediaUrlHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import in.swiggy.deliveryapp.testing.KnSdk;

/** The first sign-in check sets the media proxy from the organization's config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReverseProxySyncTest {

    @After
    public void tearDown() {
        // MediaUrlHelper.INSTANCE is a shared singleton, so its base URL and rewrite flag are
        // reset after the test. Otherwise other tests would inherit the proxy rewrite.
        KnSdk.stop();
        MediaUrlHelper.INSTANCE.setBaseUrl("");
        MediaUrlHelper.INSTANCE.setRewriteAlways(false);
    }

    @Test
    public void theSignedInCheckPointsMediaAtTheConfiguredProxy() {
        Application context = RuntimeEnvironment.getApplication();
        KnSdk.signIn(context, "u1", "org-a");
        KnSdk.db(context).child("config").setValue(KnSdk.map(
                "reverseProxyURL", "https://media-proxy.example", "forceReverseProxy", true));
        KnSdk.idle();
        KnowNuggetsSDK sdk = KnowNuggetsSDK.getInstance();
        // Clearing userAuthChecked makes the next isUserAuthenticated call behave as a first
        // check, which is when the proxy config is applied.
        sdk.userAuthChecked = false;

        assertTrue(sdk.isUserAuthenticated(context, sdk.getCredentials(context)));
        // The idle after the check lets the config read finish before the rewrite is tested.
        KnSdk.idle();

        assertEquals("https://media-proxy.example/a.png", MediaUrlHelper.INSTANCE.rewriteMediaUrl("https://cdn.other.example/a.png"));
    }
}
