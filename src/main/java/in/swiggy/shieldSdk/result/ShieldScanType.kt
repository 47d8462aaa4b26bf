/*
 * Catalogue of the eleven scans, each tied through integrityType to one category and given a
 * description. Four scans are APP_BINARY, five are DEVICE, and APP_INSTALL and PLAY_INTEGRITY each
 * hold a single scan.
 */
package `in`.swiggy.shieldSdk.result

/**
 * scanName has no val, so it is accepted by the constructor but not kept as a property and cannot
 * be read back from a constant.
 */
enum class ShieldScanType(
    scanName: String,
    val integrityType: IntegrityType,
    val description: String
) {
    //App checks
    APP_FILE_PATH_CHECK("AppFilePathScan", IntegrityType.APP_BINARY, "App File path scan"),
    APP_PACKAGE_NAME_CHECK(
        "AppPackageNameScan",
        IntegrityType.APP_BINARY,
        "App package name scan"
    ),
    MANIFEST_CLONE_SCAN("ManifestCloneScan", IntegrityType.APP_BINARY, "Manifest has clone items"),
    CERTIFICATE_SIGNING_CHECK("AppSigningScan", IntegrityType.APP_BINARY, "App Signing scan"),
    INSTALLER_SOURCE_SCAN(
        "AppFilePath",
        IntegrityType.APP_INSTALL,
        "Installed from non google play store"
    ),

    //Device checks
    DEV_ROOTED_SCAN("DevRootedScan", IntegrityType.DEVICE, "Device is rooted"),
    DEV_MODE_ON_SCAN("DevModeOnScan", IntegrityType.DEVICE, "Developer options on or not"),
    MOCK_LOCATION_SCAN("MockLocationScan", IntegrityType.DEVICE, "Mock location is on"),
    DEVICE_MODEL_VMOS_CHECK(
        "DeviceModelVMOSScan",
        IntegrityType.DEVICE,
        "Device Model VMOS scan"
    ),
    USER_PROFILE_SCAN("UserProfileScan", IntegrityType.DEVICE, "Using different profile"),

    //Play integrity
    PLAY_INTEGRITY_SCAN("PlayIntegrityScan", IntegrityType.PLAY_INTEGRITY, "Google play integrity");
}
