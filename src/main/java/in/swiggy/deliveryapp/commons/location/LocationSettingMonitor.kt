package `in`.swiggy.deliveryapp.commons.location

import io.reactivex.h_2

interface LocationSettingMonitor {

    /**
     * No broadcast-driven updates reach observeStatus() until this registers the receiver.
     */
    fun start()

    fun hasLocationPermission():Boolean
    fun observeStatus(): h_2<LocationSettingInfo>
    fun currentStatus():LocationSettingInfo
}
