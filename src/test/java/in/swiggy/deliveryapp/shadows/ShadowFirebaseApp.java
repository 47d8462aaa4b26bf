package in.swiggy.deliveryapp.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.firebase.FirebaseApp;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Stand-in for the platform's start of the manifest's content providers, which Robolectric does
 * not run: on a device, FirebaseInitProvider (declared in the manifest) initializes the default
 * FirebaseApp from the app's resources before Application.onCreate. Here the default app is
 * initialized the same way, from the same resources, the first time the app's code asks for it.
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
@Implements(FirebaseApp.class)
public class ShadowFirebaseApp {

  @Implementation
  protected static FirebaseApp getInstance() {
    synchronized (ShadowFirebaseApp.class) {
      if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
      }
    }
    return reflector(FirebaseAppReflector.class).getInstance();
  }

  @ForType(FirebaseApp.class)
  interface FirebaseAppReflector {
    @Static
    @Direct
    FirebaseApp getInstance();
  }
}
