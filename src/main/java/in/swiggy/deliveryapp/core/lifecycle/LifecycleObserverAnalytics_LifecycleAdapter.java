/*
 * Routes all six specific Android lifecycle events to LifecycleObserverAnalytics: create, start,
 * resume, pause, stop and destroy each go to one observer method. Each callMethods call handles
 * one event and returns after its branch. A call with onAny true returns at once, and an event
 * with no branch does nothing.
 */
package in.swiggy.deliveryapp.core.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleObserverAnalytics_LifecycleAdapter implements GeneratedAdapter {
  public final LifecycleObserverAnalytics observer;

  public LifecycleObserverAnalytics_LifecycleAdapter(LifecycleObserverAnalytics observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No handler is registered for the any-event pass.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // The string given to approveCall is the observer method's name, so the two must change
      // together; a null logger skips the approval check entirely.
      if (!hasLogger || logger.approveCall("onCreated", 1)) {
        observer.onCreated();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onStarted", 1)) {
        observer.onStarted();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResumed", 1)) {
        observer.onResumed();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        observer.onPause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 1)) {
        observer.onStop();
      }
      return;
    }
    // Destroy is the last event in a lifecycle, so onDestroyed is the final call this adapter can
    // make.
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroyed", 1)) {
        observer.onDestroyed();
      }
      return;
    }
  }
}
