/*
 * Contract for opening turn-by-turn navigation to a task or a coordinate string.
 */
package `in`.swiggy.deliveryapp.core.features.locationNavigation.navigator

import io.reactivex.Single

interface NavigationLauncher {
    fun init()
    fun navigate(taskId: Long, isFullAddressReq: Boolean, openInSplitScreen: Boolean): Single<Boolean>?
    fun openInMaps(latlng: String)
}
