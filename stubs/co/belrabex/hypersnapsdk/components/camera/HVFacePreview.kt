// Stand-in for co.belrabex.hypersnapsdk.components.camera.HVFacePreview (the capture SDK's face
// camera view, a device SDK no registry serves): a plain view with no camera; it sees no face, and
// a picture request reports the camera closed.
package co.belrabex.hypersnapsdk.components.camera

import android.content.Context
import android.view.View
import co.belrabex.hypersnapsdk.components.camera.model.FaceStateUIFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow

class HVFacePreview(context: Context) : View(context) {
    private val state = MutableStateFlow<FaceStateUIFlow>(FaceStateUIFlow.NotDetected)

    val uiStateFlow: Flow<FaceStateUIFlow> = state

    fun clickPicture() {
        state.value = FaceStateUIFlow.CameraClosed
    }
}
