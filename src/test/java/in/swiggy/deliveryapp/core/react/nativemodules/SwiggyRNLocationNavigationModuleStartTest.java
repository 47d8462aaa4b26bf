/*
 * Drives navigation through the module the started app builds and checks the activity it launches:
 * a google.navigation URI for the given "lat,lng" point with mode=l, aimed at the Google Maps
 * package.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JS starts navigation to a point through the started app's navigation module. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNLocationNavigationModuleStartTest {

  @Test
  public void startNavigationToLocationOpensMaps() {
    MainApplication app = AppStart.app();
    SwiggyRNLocationNavigationModule module = AppStart.module(SwiggyRNLocationNavigationModule.class);
    // Drops activities started while the app started, so the next one read is the navigation
    // intent.
    shadowOf(app).clearNextStartedActivities();

    module.startNavigationToLocation("12.97,77.59");

    // Repeats the lookup through AppStart.until until it yields a non-null intent.
    Intent started = AppStart.until(() -> shadowOf(app).getNextStartedActivity());
    assertEquals("google.navigation:q=12.97,77.59&mode=l", started.getDataString());
    assertEquals("com.google.android.apps.maps", started.getPackage());
  }
}
