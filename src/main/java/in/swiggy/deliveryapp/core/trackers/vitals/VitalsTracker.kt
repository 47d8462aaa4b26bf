/*
 * Exposes a nullable latest device vitals snapshot, a refresh call and a vitals stream.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals

import `in`.swiggy.deliveryapp.core.trackers.vitals.data.DeviceVitals
import io.reactivex.Flowable

interface VitalsTracker {
    val vitals: DeviceVitals?
    fun refresh()
    fun observeVitals(): Flowable<DeviceVitals>
}
