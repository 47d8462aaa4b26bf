/*
 * Categories that scans are grouped under, each with a string label.
 */
package `in`.swiggy.shieldSdk.result

enum class IntegrityType(val type: String) {
    DEVICE(type = "Device"),
    APP_BINARY(type = "App_Binary"),
    APP_INSTALL(type = "App_Install"),
    PLAY_INTEGRITY(type = "Play_integrity"),
}
