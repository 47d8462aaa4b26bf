/*
 * Immutable snapshot of the device's alert-related audio and vibration conditions, which
 * DeviceAlertController builds and attaches to each AlertUpdate it publishes.
 */
package `in`.swiggy.android.commons.alerts

import `in`.swiggy.android.commons.mediaPlayer.PlayerState

data class DeviceAlertState(val queuedAlertsCount: Int,
                            val appMediaPlayerState: PlayerState,
                            val deviceVolumePercentage: Float,
                            val isMusicActive: Boolean,
                            val callMode: Int,
                            val ringerMode: Int,
                            val hasVibration: Boolean,
                            val isConnectedToHeadsets: Boolean)
