package in.swiggy.deliveryapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.codescanner.CodeScannerPackage;
import in.swiggy.deliveryapp.core.configs.profile.ProfileStatus;
import in.swiggy.deliveryapp.core.initialize.AppInitializer;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as Android runs it: the Application named in the manifest, then the
 * launcher activity. React Native's JS engine cannot load on a JVM, so no bundle runs; everything
 * the app's own start code does around it does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

  @Test
  public void applicationAndLauncherStartThroughTheStartSequence() {
    MainApplication app = AppStart.app();
    AppInitializer initializer = app.applicationInitializer;

    // MainApplication.onCreate built the graph, injected the initializer and ran its first steps.
    assertSame(app.getAppComponent(), app.getDaggerComponent());
    assertTrue(app.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
        .getBoolean("fixed", false));
    // The startup sequence on the IO thread loads the stored profile (none: logged out).
    assertEquals(ProfileStatus.LOGGED_OUT,
        initializer.getDeProfileManager().observeStatus().timeout(20, TimeUnit.SECONDS).blockingFirst());

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    // The activity's lifecycle helper ran: the app start time is recorded once per process.
    assertTrue(app.isAppStartTimeRecorded());
    assertSame(activity, activity.mainActivityInitializer.activity);
    shadowOf(Looper.getMainLooper()).idle();

    // The React host was asked for its packages: autolinked first, then the app's, the core
    // package and the code scanner (React Native puts its own core modules before them all).
    List<String> names = new ArrayList<>();
    for (ReactPackage p : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      names.add(p.getClass().getName());
    }
    assertEquals(Arrays.asList(MainReactPackage.class.getName(),
            "com.swmansion.gesturehandler.GestureHandlerPackage",
            "in.swiggy.deliveryapp.react.SwiggyReactPackage",
            "in.swiggy.deliveryapp.core.react.SwiggyReactPackage",
            CodeScannerPackage.class.getName()),
        names.subList(names.indexOf(MainReactPackage.class.getName()), names.size()));
    controller.pause().stop().destroy();
    // The startup sequence ends by recording the app version that the migration check compares.
    AppStart.until(() -> initializer.needsMigration() ? null : true);
  }
}
