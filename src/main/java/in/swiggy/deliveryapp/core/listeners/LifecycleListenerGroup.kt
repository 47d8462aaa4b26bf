/*
 * Calls init or destroy on each listener, in the order the listeners were given to the
 * constructor.
 */
package `in`.swiggy.deliveryapp.core.listeners

class LifecycleListenerGroup(vararg notificationListeners: LifecycleListener) {
  val listeners: List<LifecycleListener> = notificationListeners.asList()
  fun destroyAll() {
    for (listener in listeners) {
      listener.destroy()
    }
  }

  fun initAll() {
    for (listener in listeners) {
      listener.init()
    }
  }
}
