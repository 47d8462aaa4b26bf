/*
 * Calls openGoogleMaps twice on the started app's module. The first call runs with no activity
 * able to handle navigation. The second runs after the maps package's activity is registered with
 * a matching intent filter in the shadow package manager. The test checks the rejection first,
 * then the resolved value and the launched intent.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwiggyRNIntentManagerModuleStartTest {

  @Test
  public void opensGoogleMapsNavigationWhenInstalledAndRejectsWithoutIt() {
    Application app = AppStart.app();
    SwiggyRNIntentManagerModule module = AppStart.module(SwiggyRNIntentManagerModule.class);

    RecordingPromise missing = new RecordingPromise();
    module.openGoogleMaps("12.97,77.59", "Hub", "w", missing);
    assertTrue(missing.rejected);
    // The rejection code holds 651 wrapped in double quotes.
    assertTrue(missing.code.contains("\"651\""));

    ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addDataScheme("google.navigation");
    // The DEFAULT category is needed for an implicit startActivity intent to match this filter.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);

    RecordingPromise found = new RecordingPromise();
    module.openGoogleMaps("12.97,77.59", "Hub", "w", found);
    assertEquals("653", found.value);
    Intent started = shadowOf(app).getNextStartedActivity();
    // Traced from the arguments: q holds the coordinates with Hub in parentheses, and mode holds
    // w.
    assertEquals("google.navigation:q=12.97,77.59(Hub)&mode=w", started.getData().toString());
    assertEquals("com.google.android.apps.maps", started.getPackage());
  }
}
