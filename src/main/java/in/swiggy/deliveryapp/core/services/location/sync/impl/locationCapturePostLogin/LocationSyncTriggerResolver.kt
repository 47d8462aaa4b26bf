/*
 * Maps an activity lifecycle event and the delivery profile status to a LocationSyncTrigger.
 * Destroy and stop events win regardless of status.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.impl.locationCapturePostLogin

import androidx.lifecycle.Lifecycle
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileStatus

class LocationSyncTriggerResolver {
    companion object {
        fun resolveTrigger(activityState: Lifecycle.Event, deState: ProfileStatus): LocationSyncTrigger =
                when {
                    activityState == Lifecycle.Event.ON_DESTROY -> LocationSyncTrigger.ON_DESTROY
                    activityState == Lifecycle.Event.ON_STOP -> LocationSyncTrigger.ON_STOP
                    activityState == Lifecycle.Event.ON_START && deState == ProfileStatus.OFF_DUTY -> LocationSyncTrigger.ON_START
                    // A start while on duty or logged out yields ON_STOP, the same result as a
                    // real stop event; only OFF_DUTY gives ON_START.
                    activityState == Lifecycle.Event.ON_START && deState == ProfileStatus.ON_DUTY -> LocationSyncTrigger.ON_STOP
                    activityState == Lifecycle.Event.ON_START && deState == ProfileStatus.LOGGED_OUT -> LocationSyncTrigger.ON_STOP
                    // No action for other cases
                    else -> LocationSyncTrigger.NO_ACTION
                }
    }
}
