/*
 * Routes create, start and destroy lifecycle events to the matching ServiceLifecycleObserver
 * methods, one event per callMethods call. Pause, resume and stop reach no branch and are ignored,
 * as is the any-event pass.
 */
package in.swiggy.deliveryapp.core.misc;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ServiceLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
  public final ServiceLifecycleObserver observer;

  public ServiceLifecycleObserver_LifecycleAdapter(ServiceLifecycleObserver observer) {
    this.observer = observer;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Nothing is registered for the any-event pass, so onAny true returns at once.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // Without a logger the call always happens; with one, approveCall for the method name and
      // type 1 decides.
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
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroyed", 1)) {
        observer.onDestroyed();
      }
      return;
    }
  }
}
