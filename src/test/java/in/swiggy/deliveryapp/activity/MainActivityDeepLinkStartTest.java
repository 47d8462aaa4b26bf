package in.swiggy.deliveryapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.testing.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A link opened into the running launcher: the activity's lifecycle helper hands it to JS through
 * the React instance wrapper as React Native's "url" event.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDeepLinkStartTest {

  @Test
  public void openedLinkReachesJs() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    JsBridge js = JsBridge.attach();

    controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("roadrunner://orders/42")));

    ReadableMap url = (ReadableMap) js.await("url");
    assertEquals("roadrunner://orders/42", url.getString("url"));
    controller.pause().stop().destroy();
  }
}
