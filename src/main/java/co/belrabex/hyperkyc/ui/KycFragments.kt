/*
 * Builds the KYC step screens in code rather than from layouts. KycStepFragment gives each screen
 * a centred column of labels and buttons and reads its texts from the "textConfigs" argument map.
 * Steps call back into MainActivity to move the workflow on or to end it with a result. The
 * session screens start and stop HVSessionRecorder. The face-statement screens connect a face
 * preview to VideoStatementVM, add a selfie result to the shared HyperKycData and then continue or
 * fail on the checks.
 */
package co.belrabex.hyperkyc.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.SessionRecordingConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.hvsessionrecorder.HVSessionRecorder
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.extensions.replaceContent
import co.belrabex.hypersnapsdk.components.camera.HVFacePreview
import co.belrabex.hypersnapsdk.components.camera.model.FaceStateUIFlow
import androidx.fragment.app.viewModels
import co.belrabex.hyperkyc.ui.viewmodels.FaceStateCollector
import co.belrabex.hyperkyc.ui.viewmodels.VideoStatementVM
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** A screen of the KYC flow: a column of texts and buttons, its texts taken from the module's text config. */
internal abstract class KycStepFragment : Fragment() {
    /**
     * requireActivity throws when the fragment is detached, and the cast throws when the host is
     * any activity but MainActivity.
     */
    protected val kycActivity: MainActivity
        get() = requireActivity() as MainActivity

    /** The module's text for [key], else the screen's own text. */
    protected fun text(key: String, @StringRes default: Int): String =
        ((arguments?.getSerializable("textConfigs") as? Map<*, *>)?.get(key) as? String) ?: getString(default)

    /**
     * Every step uses this layout: the views in the order passed, stacked and centred, with 48 px
     * padding on each side.
     */
    protected fun column(vararg views: View): LinearLayout = LinearLayout(requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(48, 48, 48, 48)
        views.forEach { addView(it) }
    }

    protected fun label(value: String) = TextView(requireContext()).apply { text = value; gravity = Gravity.CENTER }

    /**
     * The lambda runs on the main thread on every tap.
     */
    protected fun button(value: String, onClick: () -> Unit) =
        Button(requireContext()).apply { text = value; setOnClickListener { onClick() } }
}

/** Shown while a capture's result is being checked. */
internal class LoadingFragment : KycStepFragment() {
    /**
     * Falls back to hk_loading when the arguments carry no "loadingTitle". BaseActivity's fragment
     * factory also puts this screen in place of any step screen that can't be rebuilt after
     * recreation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(ProgressBar(requireContext()), label(text("loadingTitle", R.string.hk_loading)))
}

/** Asks the user to allow the session recording; allowed, the recording starts and the flow moves on. */
internal class SessionConsentFragment(private val config: SessionRecordingConfig) : KycStepFragment() {
    /**
     * The title comes from the session config's own text map, not from the "textConfigs" argument
     * that text() reads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(
            label((config.textConfigs["consentTitle"] as? String) ?: getString(R.string.hk_session_consent)),
            button(getString(R.string.hk_allow)) {
                // The recorder starts before the workflow advances, so it is already running when
                // the next step shows.
                HVSessionRecorder.instance.start(kycActivity, config)
                kycActivity.flowForwardOrFinish()
            },
            button(getString(R.string.hk_deny)) { kycActivity.finishWithResult("user_cancelled", errorCode = 103) }
        )
}

/** Shows the finished recording; continuing uploads it when the recorder is set to, else keeps it. */
internal class SessionReviewFragment(private val state: WorkflowUIState.StopSessionRecording) : KycStepFragment() {
    /**
     * filePath and uploadUrl come from the arguments, not from state; with no filePath the second
     * label is empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val filePath = arguments?.getString("filePath")
        return column(
            label(text("reviewTitle", R.string.hk_session_review)),
            label(filePath.orEmpty()),
            button(getString(R.string.hk_continue)) {
                val recorder = HVSessionRecorder.instance
                // Upload goes through BaseActivity.finishSessionUpload, which stops the recorder,
                // posts the file and records "yes" or "no" from the outcome before moving on.
                if (recorder.shouldUpload) {
                    kycActivity.finishSessionUpload(state, kycActivity.mainVM.currentModuleId, arguments?.getString("uploadUrl"), filePath)
                } else {
                    // Without upload the local path is recorded as "yes" at once, and the flow
                    // moves on only in the recorder's stop callback.
                    kycActivity.addSessionRecordingVideoUriToResult(state, filePath, "yes")
                    recorder.stop { kycActivity.mainVM.flowForward() }
                }
            }
        )
    }
}

/** Tells the user how the video statement goes, then opens it. */
internal class VideoStatementInstructionFragment(private val state: WorkflowUIState.VideoStatement) : KycStepFragment() {
    /**
     * The statement screen gets this screen's arguments along with the workflow state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(
            label(text("instructionTitle", R.string.hk_video_statement_instruction)),
            button(getString(R.string.hk_start)) { kycActivity.replaceContent(VideoStatementFragment(state), arguments) }
        )
}

/**
 * The statement read to the face camera: the selfie it captures is checked (liveness, face match,
 * face detection); passed checks move the flow on, failed ones or the camera closing end it with an error.
 */
internal abstract class FaceStatementFragment(
    private val tag: String,
    private val config: co.belrabex.hyperkyc.data.models.WorkflowModule.Properties,
    private val v2: Boolean
) : KycStepFragment() {
    /**
     * Scoped to this fragment, so each statement screen gets its own VideoStatementVM.
     */
    private val vm: VideoStatementVM by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set on every view creation, before the collectors below start.
        vm.videoStatementConfig = config
        val preview = HVFacePreview(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            // Only changes of face state reach FaceStateCollector; back-to-back repeats of the
            // same state are dropped.
            preview.uiStateFlow.distinctUntilChanged().collect(FaceStateCollector(vm, preview))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // This second collector sees every emission, with no distinct filter, and watches for
            // the camera closing.
            preview.uiStateFlow.collect { state ->
                if (state == FaceStateUIFlow.CameraClosed) {
                    // Ends with code 104 and the results gathered so far.
                    kycActivity.finishWithResult("error", kycActivity.hyperKycData, 104, "camera closed")
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the first non-null checks value is used, so the result is recorded and the flow
            // decided once per view.
            vm.statementChecks.filterNotNull().first().let { checks ->
                val data = kycActivity.hyperKycData
                val image = vm.refImageUri
                // v2 selects which result list gets the tag and reference image. The entry is
                // appended, not swapped for one with the same tag.
                if (v2) data.videoStatementV2Results.add(HyperKycData.VideoStatementV2Result(tag, image))
                else data.videoStatementResults.add(HyperKycData.VideoStatementResult(tag, image))
                // All three checks must be true. Any false one ends with code 104 and the checks'
                // text in the message.
                if (checks.liveness && checks.faceMatch && checks.faceDetection) kycActivity.flowForwardOrFinish()
                else kycActivity.finishWithResult("error", data, 104, "video statement checks failed: $checks")
            }
        }
        // Continue only triggers the capture; moving on waits for statementChecks above.
        return column(label(text("statement", R.string.hk_video_statement_instruction)), preview,
            button(getString(R.string.hk_continue)) { preview.clickPicture() })
    }
}

/**
 * Same screen; results go to videoStatementResults.
 */
internal class VideoStatementFragment(state: WorkflowUIState.VideoStatement) : FaceStatementFragment(state.tag, state.vsConfig, false)

/**
 * Same screen; results go to videoStatementV2Results.
 */
internal class VideoStatementV2Fragment(state: WorkflowUIState.VideoStatementV2) : FaceStatementFragment(state.tag, state.vsConfig, true)
