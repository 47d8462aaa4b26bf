/*
 * Contract for starting network listeners, reading connection and data-usage state, and streaming
 * connectivity and airplane-mode strings.
 */
package `in`.swiggy.deliveryapp.commons.network.sampler

import io.reactivex.Flowable

interface NetworkSampler  {

    fun start()

    fun getNetworkStatus(): String

    fun isMobileDataOn(): Boolean?

    fun getDataUsageMb(): Long?

    fun getConnectivityStream(): Flowable<String>

    fun getAirplaneModeStream(): Flowable<String>
}
