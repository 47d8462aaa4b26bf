package `in`.swiggy.shieldSdk.result

/**
 * clonedApp is true when a work profile owner manages the app's profile; profileName is that
 * owner's package, or "Normal mode" when there is none.
 */
data class UserProfileResult(
    override val checkPassed: Boolean,
    val clonedApp: Boolean,
    val profileName: String,
    override val shieldScanType: ShieldScanType,
    override val error: Exception? = null
) : ScanResult
