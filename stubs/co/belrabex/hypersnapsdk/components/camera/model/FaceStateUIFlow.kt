// Stand-in for co.belrabex.hypersnapsdk.components.camera.model.FaceStateUIFlow (face camera
// states of the capture SDK, a device SDK no registry serves).
package co.belrabex.hypersnapsdk.components.camera.model

sealed class FaceStateUIFlow {
    object Detected : FaceStateUIFlow()
    object NotDetected : FaceStateUIFlow()
    data class FaceCapture(val fullImageUri: String?) : FaceStateUIFlow()
    object CameraClosed : FaceStateUIFlow()
}
