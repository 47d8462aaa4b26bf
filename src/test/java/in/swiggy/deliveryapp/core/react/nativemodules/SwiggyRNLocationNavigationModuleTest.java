/*
 * Builds the navigation module by hand around a real NavigationLauncherImpl whose trip tracker,
 * remote config and analytics are Recorders proxies that record each call, and checks the intent
 * that one call starts.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.facebook.react.bridge.ReactApplicationContext;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.configs.firebaseRemoteConfig.FirebaseRemoteConfigApi;
import in.swiggy.deliveryapp.core.features.locationNavigation.navigator.NavigationLauncherImpl;
import in.swiggy.deliveryapp.core.services.trip.statusTracker.TripStatusTracker;
import in.swiggy.deliveryapp.testing.Recorders;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS opens turn-by-turn navigation to a "lat,lng" point in the maps app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNLocationNavigationModuleTest {

  @Test
  public void locationOpensNavigationInMaps() {
    Application app = RuntimeEnvironment.getApplication();
    // One config instance goes to both the launcher and the module, so both read the same recorded
    // configuration.
    FirebaseRemoteConfigApi config = Recorders.recording(FirebaseRemoteConfigApi.class, new ArrayList<>());
    NavigationLauncherImpl launcher = new NavigationLauncherImpl(app,
        Recorders.recording(TripStatusTracker.class, new ArrayList<>()), config,
        Recorders.recording(AnalyticsManager.class, new ArrayList<>()));
    SwiggyRNLocationNavigationModule module = new SwiggyRNLocationNavigationModule(new ReactApplicationContext(app), launcher, config);

    module.startNavigationToLocation("12.97,77.59");

    // Read at once, with no polling, so the launch has to happen inside startNavigationToLocation
    // on this thread; the data string puts the point after q= and adds mode=l, and the package
    // pins the intent to Google Maps.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals("google.navigation:q=12.97,77.59&mode=l", started.getDataString());
    assertEquals("com.google.android.apps.maps", started.getPackage());
  }
}
