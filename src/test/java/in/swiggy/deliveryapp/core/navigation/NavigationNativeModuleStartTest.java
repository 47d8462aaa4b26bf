package in.swiggy.deliveryapp.core.navigation;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyMap;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationNativeModuleStartTest {

  /**
   * A deep link JS routes through the navigation module the app's React package registers shows
   * where it goes (lowercased); an empty link is ignored.
   */
  @Test
  public void routedDeepLinkIsShownAndAnEmptyOneIgnored() {
    NavigationNativeModule module = AppStart.module(NavigationNativeModule.class);
    assertEquals("NavigationNativeModule", module.getName());

    module.nativeRouter("Profile", JavaOnlyMap.of("id", "de-1"));
    assertEquals("Navigate to : profile", ShadowToast.getTextOfLatestToast());
    module.nativeRouter("", new JavaOnlyMap());
    assertEquals(1, ShadowToast.shownToastCount());
  }
}
