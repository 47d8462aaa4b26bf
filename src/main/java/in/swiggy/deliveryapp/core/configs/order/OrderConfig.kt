package `in`.swiggy.deliveryapp.core.configs.order

import `in`.swiggy.deliveryapp.core.configs.ConfigStore
import io.reactivex.Flowable

/**
 * The order config JS writes: orderFast is the order-flow cadence in seconds, which paces trip
 * polling and the idle threshold.
 */
interface OrderConfig : ConfigStore {
    fun getOrderFast(): Long

    /** Emits the current orderFast, then each value saved or loaded after it. */
    fun observeOrderFast(): Flowable<Long>
}
