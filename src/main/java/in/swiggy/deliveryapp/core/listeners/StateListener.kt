/*
 * Contract for components that begin watching some state when observeState is called.
 */
package `in`.swiggy.deliveryapp.core.listeners

interface StateListener {
  fun observeState()
}
