/*
 * Network vital made of a status string, a connection quality and a mobile data flag, each
 * nullable.
 */
package `in`.swiggy.deliveryapp.core.trackers.vitals.data

import com.facebook.network.connectionclass.ConnectionQuality

data class NetworkVitalInfo constructor(val networkStatus: String?,
                                        val networkConnectionQuality: ConnectionQuality?,
                                        val mobileDataEnabled: Boolean?)
