/*
 * Contract for components started with init and stopped with destroy.
 */
package `in`.swiggy.deliveryapp.core.listeners

interface LifecycleListener {
  fun init()

  fun destroy()
}
