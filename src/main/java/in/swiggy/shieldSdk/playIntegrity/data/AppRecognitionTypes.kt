/*
 * Lists the app recognition verdict strings; each constant's name matches its string.
 */
package `in`.swiggy.shieldSdk.playIntegrity.data

enum class AppRecognitionTypes(value:String) {
    PLAY_RECOGNIZED("PLAY_RECOGNIZED"),
    UNRECOGNIZED_VERSION("UNRECOGNIZED_VERSION"),
    UNEVALUATED("UNEVALUATED")
}
