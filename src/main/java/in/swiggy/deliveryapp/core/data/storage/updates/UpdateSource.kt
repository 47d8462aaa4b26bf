package `in`.swiggy.deliveryapp.core.data.storage.updates

import io.reactivex.h_2

/**
 * Emits SequencedEvent values whose payload type is erased to Any.
 */
interface UpdateSource {

    /**
     * Observe updates from the source.
     */
    fun observeUpdates(): h_2<SequencedEvent<Any>>
}
