/*
 * Abstraction through which callers obtain the LocationSync implementation to use.
 */
package `in`.swiggy.deliveryapp.core.services.location.sync.provider

import `in`.swiggy.deliveryapp.core.services.location.sync.LocationSync

interface SyncServiceProvider {
    fun get(): LocationSync
}
