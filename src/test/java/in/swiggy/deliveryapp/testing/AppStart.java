package in.swiggy.deliveryapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.util.concurrent.CompletableFuture;
import java.util.UUID;
import java.util.List;
import java.util.Collections;
import androidx.work.impl.utils.WorkProgressUpdater;
import androidx.work.impl.utils.WorkForegroundUpdater;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkerParameters;
import androidx.work.Worker;
import androidx.work.WorkManager;
import androidx.work.WorkInfo;
import androidx.work.ListenableWorker;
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

  /**
   * The started app once the start sequence that its onCreate hands to an IO thread has run: the
   * sequence's profile load and, for a logged-out user, its wipe of the preferences come before its
   * last step, which records the version code that needsMigration compares.
   */
  public static MainApplication started() {
    until(() -> app().applicationInitializer.needsMigration() ? null : true);
    return app();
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

  /**
   * Runs the first lazy-sync work the app queued, building its worker as WorkManager does once the
   * work's start delay (five minutes at least, longer than a test's clock runs) has passed.
   */
  public static ListenableWorker.Result runQueuedLazySyncWork() throws Exception {
    WorkManagerImpl impl = (WorkManagerImpl) WorkManager.getInstance(app());
    UUID work = until(() -> {
      try {
        List<WorkInfo> infos = impl.getWorkInfosByTag("lazySyncWorker").get();
        return infos.isEmpty() ? null : infos.get(0).getId();
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    return CompletableFuture.supplyAsync(() -> {
      WorkSpec spec = impl.getWorkDatabase().workSpecDao().getWorkSpec(work.toString());
      WorkerParameters parameters = new WorkerParameters(work, spec.input, Collections.singletonList("lazySyncWorker"),
          new WorkerParameters.RuntimeExtras(), 0, 0, impl.getConfiguration().getExecutor(), impl.getWorkTaskExecutor(),
          impl.getConfiguration().getWorkerFactory(),
          new WorkProgressUpdater(impl.getWorkDatabase(), impl.getWorkTaskExecutor()),
          new WorkForegroundUpdater(impl.getWorkDatabase(), impl.getProcessor(), impl.getWorkTaskExecutor()));
      return ((Worker) impl.getConfiguration().getWorkerFactory()
          .createWorkerWithDefaultFallback(app(), spec.workerClassName, parameters)).doWork();
    }, impl.getConfiguration().getExecutor()).get();
  }
}
