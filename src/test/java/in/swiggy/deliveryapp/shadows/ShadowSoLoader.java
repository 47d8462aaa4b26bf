package in.swiggy.deliveryapp.shadows;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for React Native's native library loader on the JVM: SoLoader.init reads the app's
 * native library folder, which an app under Robolectric does not have, and no .so file can load
 * here. This shadow puts SoLoader in its own test mode instead, so MainApplication.onCreate and the
 * React Native host run their Java start code; the JS engine itself is not started. Registered for
 * every test run in src/test/resources/robolectric.properties, next to ShadowArguments.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

  @Implementation
  public static void init(Context context, boolean nativeExopackage) {
    SoLoader.setInTestMode();
  }
}
