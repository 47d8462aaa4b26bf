package `in`.swiggy.deliveryapp.core.react.eventemitter

/**
 * EventEmitter implements this to forward each message to React Native.
 */
interface EventListener2 {
    fun onEvent(event: EventMessage<Any>)
}
