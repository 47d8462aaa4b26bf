package in.swiggy.deliveryapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import in.swiggy.deliveryapp.base.MainApplication;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import org.robolectric.RuntimeEnvironment;

/**
 * The started app as tests reach it: the Application that the manifest names (its onCreate has run
 * the start), and waiting for work the start hands to its IO threads and the main looper.
 */
public final class AppStart {
  private AppStart() {}

  public static MainApplication app() {
    return (MainApplication) RuntimeEnvironment.getApplication();
  }

  /** The native module of the given class as the started app's React packages create it. */
  public static <T> T module(Class<T> type) {
    ReactApplicationContext context = new ReactApplicationContext(app());
    for (ReactPackage p : app().getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (p instanceof TurboReactPackage) {
        continue; // React Native's own turbo-module packages hand their modules on by name
      }
      for (NativeModule m : p.createNativeModules(context)) {
        if (type.isInstance(m)) {
          return type.cast(m);
        }
      }
    }
    throw new AssertionError(type.getName() + " is not registered");
  }

  /** The view manager of the given class as the started app's React packages create it. */
  public static <T> T viewManager(Class<T> type) {
    ReactApplicationContext context = new ReactApplicationContext(app());
    for (ReactPackage p : app().getReactNativeHost().getReactInstanceManager().getPackages()) {
      for (ViewManager<?, ?> m : p.createViewManagers(context)) {
        if (type.isInstance(m)) {
          return type.cast(m);
        }
      }
    }
    throw new AssertionError(type.getName() + " is not registered");
  }

  /** Runs the main looper until the value is non-null, for up to 60 s. */
  public static <T> T until(Supplier<T> value) {
    long end = System.currentTimeMillis() + 60_000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      T result = value.get();
      if (result != null) {
        return result;
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
    }
    throw new AssertionError("timed out waiting");
  }

  /** Runs the call on a thread of its own and waits for it, as the JS side's module calls run. */
  public static void onJsThread(Call call) throws Exception {
    ExecutorService thread = Executors.newSingleThreadExecutor();
    try {
      thread.submit(() -> {
        call.run();
        return null;
      }).get();
    } finally {
      thread.shutdown();
    }
  }

  /** A call that may throw. */
  public interface Call {
    void run() throws Exception;
  }

  /** The next service the app asked Android to start whose class is the given one, or null. */
  public static Intent startedService(Class<?> service) {
    Intent intent;
    while ((intent = shadowOf(app()).getNextStartedService()) != null) {
      if (intent.getComponent() != null
          && intent.getComponent().getClassName().equals(service.getName())) {
        return intent;
      }
    }
    return null;
  }
}
