/*
 * Routes Android lifecycle events to an AppLifecycleObserver. Start and stop go to
 * onEnterForeground and onEnterBackground, while create, pause and resume go to methods of the
 * same names. Each callMethods call handles one event. It returns at once for the any-event pass
 * and does nothing for destroy, which has no mapping.
 */
package in.swiggy.deliveryapp.core.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
  public final AppLifecycleObserver observer;

  public AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // This adapter has no any-event handler, so a call with onAny true does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger, the method runs only if approveCall allows this name with call type 1;
      // without one it always runs.
      if (!hasLogger || logger.approveCall("onEnterForeground", 1)) {
        observer.onEnterForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onEnterBackground", 1)) {
        observer.onEnterBackground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        observer.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        observer.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        observer.onResume();
      }
      return;
    }
  }
}
