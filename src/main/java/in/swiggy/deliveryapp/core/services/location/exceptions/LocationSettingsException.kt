/*
 * Exception carrying a LocationSettingInfo plus a resolvable flag for callers to inspect.
 */
package `in`.swiggy.deliveryapp.core.services.location.exceptions

import `in`.swiggy.deliveryapp.commons.location.LocationSettingInfo

class LocationSettingsException(val resolvable: Boolean, val settingInfo: LocationSettingInfo): Exception()
