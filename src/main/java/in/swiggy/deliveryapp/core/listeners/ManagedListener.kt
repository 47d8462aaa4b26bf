/*
 * Contract for components started with init and stopped with destroy.
 */
package `in`.swiggy.deliveryapp.core.listeners

interface ManagedListener {
  fun init()

  fun destroy()
}
