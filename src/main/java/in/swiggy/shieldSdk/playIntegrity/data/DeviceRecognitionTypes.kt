/*
 * Lists the device recognition labels that may appear in the verdict list of DeviceIntegrity.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

enum class DeviceRecognitionTypes(value:String) {
    MEETS_DEVICE_INTEGRITY("MEETS_DEVICE_INTEGRITY"),
    MEETS_BASIC_INTEGRITY("MEETS_BASIC_INTEGRITY"),
    MEETS_STRONG_INTEGRITY("MEETS_STRONG_INTEGRITY")

}
