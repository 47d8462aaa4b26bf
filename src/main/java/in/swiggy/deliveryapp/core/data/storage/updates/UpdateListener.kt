/*
 * Defines a callback that receives one sequenced update event per call.
 */
package `in`.swiggy.deliveryapp.core.data.storage.updates

interface UpdateListener {
    fun onUpdate(event: SequencedEvent<Any>)
}
