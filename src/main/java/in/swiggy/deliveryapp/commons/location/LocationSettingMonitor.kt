/*
 * Declares starting a monitor, checking fine-location permission, and reading or streaming
 * location-setting snapshots.
 */
package `in`.swiggy.deliveryapp.commons.location

import io.reactivex.Flowable

interface LocationSettingMonitor {

    fun start()

    fun hasLocationPermission():Boolean
    fun observeStatus(): Flowable<LocationSettingInfo>
    fun currentStatus():LocationSettingInfo
}
