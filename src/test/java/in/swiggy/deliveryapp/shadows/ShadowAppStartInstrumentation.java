package in.swiggy.deliveryapp.shadows;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.google.mlkit.common.internal.MlKitInitProvider;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Stand-in for the step of the platform's app start that Robolectric leaves out: before
 * Application.onCreate, Android creates the content providers that the manifest declares, highest
 * initOrder first. The app's start rests on them (Firebase's init provider, and the androidx
 * start-up provider that initializes WorkManager and the process lifecycle), so they are created
 * here the same way. Robolectric's own instrumentation shadow keeps all its other behaviour.
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowAppStartInstrumentation extends ShadowInstrumentation {

  @Implementation
  protected void callApplicationOnCreate(Application app) throws Exception {
    ProviderInfo[] providers = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
    if (providers != null) {
      Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
      for (ProviderInfo info : providers) {
        // ML Kit keeps one context per process and refuses a second start; tests that share a JVM
        // start an application more than once, so its provider runs for the first one only.
        if (info.name.equals(MlKitInitProvider.class.getName()) && mlKitStarted()) continue;
        Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class))
            .create(info);
      }
    }
    // The started app's hosts point at this machine (a closed port) unless a test set them.
    for (String host : new String[] {"deliveryapp.backend_url", "deliveryapp.delivery_url",
        "deliveryapp.cloudinary_url", "deliveryapp.stores_url"}) {
      if (System.getProperty(host) == null) System.setProperty(host, "http://localhost:9/");
    }
    app.onCreate();
  }

  private static boolean mlKitStarted() {
    try {
      MlKitContext.getInstance();
      return true;
    } catch (IllegalStateException notYet) {
      return false;
    }
  }
}
