/*
 * Checks the route from a Play Core install-state broadcast to JS. The nudge view is created
 * through the started app's manager on a context attached to a JsBridge and put on an activity's
 * screen, then the broadcast is sent to the application, and the event JS receives must carry the
 * broadcast's status.
 */
package in.swiggy.deliveryapp.core.react.ui.appUpdate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.play.core.install.model.InstallStatus;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update nudge as JS shows it in the started app: an install-state change that the Play Store
 * broadcasts reaches the nudge on screen as its updateStatusEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateNudgeManagerStartTest {

  @Test
  public void installStateFromThePlayStoreReachesJsThroughTheNudge() {
    // Attached first so the view's context is the one whose events js.await sees.
    JsBridge js = JsBridge.attach();
    AppUpdateNudgeManager manager = AppStart.viewManager(AppUpdateNudgeManager.class);
    AppUpdateNudgeView nudge = (AppUpdateNudgeView) manager.createView(7,
        new ThemedReactContext(js.context(), js.context()), new ReactStylesDiffMap(JavaOnlyMap.of()), null, null);
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    // The nudge is on screen before the broadcast goes out, as in the class comment's scenario.
    screen.setContentView(nudge);

    // Extras use the names of Play Core's install-state intent; the package name is the app's own,
    // and 10 of 10 bytes are downloaded.
    AppStart.app().sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
        .putExtra("package.name", AppStart.app().getPackageName())
        .putExtra("install.status", InstallStatus.DOWNLOADED)
        .putExtra("error.code", 0)
        .putExtra("bytes.downloaded", 10L)
        .putExtra("total.bytes.to.download", 10L));

    // Blocks until the nudge emits its update-status event to JS.
    ReadableMap event = (ReadableMap) js.await(AppUpdateNudgeManager.EVENT_UPDATE_STATUS);
    // updateStatus holds the raw InstallStatus constant.
    assertEquals(InstallStatus.DOWNLOADED, event.getInt("updateStatus"));
    manager.onDropViewInstance(nudge);
  }
}
