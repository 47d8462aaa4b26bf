package `in`.swiggy.deliveryapp.core.data.storage.updates

import io.reactivex.Flowable

/**
 * Emits SequencedEvent values whose payload type is erased to Any.
 */
interface UpdateSource {

    /**
     * Observe updates from the source.
     */
    fun observeUpdates(): Flowable<SequencedEvent<Any>>
}
