package `in`.swiggy.deliveryapp.core.rxpermissions

/** The rider's answer for one permission: "granted", "denied" or "never_ask_again". */
data class PermissionResult(val permission: String, val status: String)
