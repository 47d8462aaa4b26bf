/*
 * Feeds the face preview's UI states into a FaceStateCollector, dropping consecutive duplicates,
 * and suspends until the flow ends or is cancelled.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hypersnapsdk.components.camera.HVFacePreview
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.distinctUntilChanged

private suspend fun VideoStatementVM.observeUIState(facePreview: HVFacePreview) {
    coroutineScope {
        // Throws at once if the coroutine was already cancelled.
        ensureActive()
        facePreview.uiStateFlow.distinctUntilChanged().collect(FaceStateCollector(this@observeUIState, facePreview))
    }
}
