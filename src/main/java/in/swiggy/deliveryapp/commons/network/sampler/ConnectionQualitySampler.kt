/*
 * Contract for bandwidth quality: a quality stream, tick-driven sampling, a refresh that reads
 * measurements, and the latest stored quality.
 */
package `in`.swiggy.deliveryapp.commons.network.sampler

import com.facebook.network.connectionclass.ConnectionQuality
import io.reactivex.Flowable

interface ConnectionQualitySampler  {

    fun getQualityStream(): Flowable<ConnectionQuality>

    fun refreshBandwidth()

    fun onSampleTick()

    fun getBandwidthQuality(): ConnectionQuality
}
