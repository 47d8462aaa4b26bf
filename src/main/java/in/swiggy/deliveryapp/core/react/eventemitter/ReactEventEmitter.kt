/*
 * Contract for components that forward event messages to JavaScript.
 */
package `in`.swiggy.deliveryapp.core.react.eventemitter

interface ReactEventEmitter {
    fun onEvent(event: EventMessage<Any>)
}
