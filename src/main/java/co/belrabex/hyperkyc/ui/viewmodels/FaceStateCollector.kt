/*
 * Reacts to face-preview UI states by updating flags on the shared VideoStatementVM. A detection
 * cancels the no-face timer and requests a picture until a selfie exists. A missed detection
 * restarts that timer. A capture stores the image and then runs the liveness and face-match calls
 * on Dispatchers.Default.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hypersnapsdk.components.camera.HVFacePreview
import co.belrabex.hypersnapsdk.components.camera.model.FaceStateUIFlow
import java.util.Timer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for Face State changes.
 */
class FaceStateCollector(
    private val vm: VideoStatementVM,
    private val facePreview: HVFacePreview
) :
    FlowCollector<FaceStateUIFlow> {
    override suspend fun emit(value: FaceStateUIFlow) {
        when (value) {
            is FaceStateUIFlow.Detected -> {
                if (vm.shouldListenForFaceDetection) {
                    vm.faceDetectionTimer?.cancel()
                    // A detection that arrives after the timeout has fired leaves
                    // isFaceDetectionPass unchanged.
                    if (!vm.isFaceDetectionTimedOut) {
                        vm.isFaceDetectionPass = true
                    }
                    // Further captures stop once a FaceCapture state has set isSelfieCaptured.
                    if (!vm.isSelfieCaptured)
                        facePreview.clickPicture()
                }
            }

            is FaceStateUIFlow.NotDetected -> {
                if (vm.isFaceDetectionEnabled() && vm.shouldListenForFaceDetection) {
                    vm.faceDetectionTimer?.cancel()
                    // A fresh Timer replaces the cancelled one, so each NotDetected restarts the
                    // full faceDetectionTimeout countdown.
                    vm.faceDetectionTimer = Timer()
                    vm.faceDetectionTimer?.schedule(
                        FaceDetectionTimerTask(vm),
                        vm.faceDetectionTimeout
                    )
                }
            }

            is FaceStateUIFlow.FaceCapture -> {
                vm.isSelfieCaptured = true
                if (vm.isFirstStatement) {
                    // Only the first statement's capture becomes the reference image, and a null
                    // URI is stored as an empty string.
                    vm.refImageUri = value.fullImageUri ?: ""
                }

                value.fullImageUri?.let {
                    vm.addImage(it)
                }

                // The two calls run in order, and emit suspends until both finish, so the next
                // state waits.
                withContext(Dispatchers.Default) {
                    vm.makeLivenessAPICall(value.fullImageUri ?: "")
                    vm.makeFaceMatchAPICall(value.fullImageUri ?: "")
                }
            }

            FaceStateUIFlow.CameraClosed -> {
            }
            else -> {
            }
        }
    }
}
