/*
 * Gets the sampler from NetworkModule's two provider methods, which hand back the same object, and
 * subscribes to its connectivity, quality and airplane-mode streams. It then starts the sampler
 * and sends system broadcasts. Two identical connectivity broadcasts on a mobile EDGE network give
 * two "connected" statuses but only one quality, and turning airplane mode on gives
 * "airplaneModeOn".
 */
package in.swiggy.deliveryapp.commons.network.sampler;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.network.connectionclass.ConnectionQuality;

import in.swiggy.deliveryapp.commons.dagger.NetworkModule;
import in.swiggy.deliveryapp.commons.utils.AppEnvironment;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network sampler as the commons NetworkModule shares it: connectivity, quality and airplane-mode streams from system broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkSamplerImplTest {

    @Test
    public void connectivityBroadcastsGiveStatusAndAQualityOnlyWhenTheTypeChanges() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkModule module = new NetworkModule();
        AppEnvironment environment = new AppEnvironment(app);
        NetworkSampler sampler = module.provideSampler(app, environment);
        ConnectionQualitySampler stats = module.provideStatsSampler(app, environment);
        // Both providers return one instance, so the quality stream comes from the same sampler
        // that start() starts.
        assertSame(sampler, stats);
        TestSubscriber<String> status = sampler.getConnectivityStream().test();
        TestSubscriber<ConnectionQuality> quality = stats.getQualityStream().test();
        TestSubscriber<String> airplane = sampler.getAirplaneModeStream().test();
        sampler.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected and available mobile network of subtype EDGE, which
        // the sampler rates POOR.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));

        // The status is emitted on each broadcast. A quality is emitted only when the network type
        // differs from the last one seen: the first broadcast is a change from no type, and the
        // second repeats it.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast carries no extras, so the setting is written first for the sampler to read
        // back when it handles the broadcast.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE"));
        // One drain of the main looper handles all three queued broadcasts in the order they were
        // sent.
        ShadowLooper.idleMainLooper();

        status.assertValues("connected", "connected");
        quality.assertValues(ConnectionQuality.POOR);
        airplane.assertValues("airplaneModeOn");
    }
}
