package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import co.belrabex.hyperkyc.data.models.SessionRecordingConfig
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperkyc.utils.extensions.replaceContent
import co.belrabex.hyperlogger.HyperLogger

internal class MainActivity: BaseActivity() {

    // Tag from the calling class, without anonymous class suffixes
    private inline fun logTag(): String {
        // Because this function is inlined, the Throwable's first frame belongs to the calling
        // method, so its class name becomes the tag. If that name is missing, the tag falls back
        // to the canonical name and then to "N/A".
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        // Removes any suffix matched by ANON_CLASS_PATTERN so that lambda and anonymous classes
        // log under their outer class name.
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Logcat tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

    // Logs to HyperLogger and, in debug builds of the SDK's own package, to logcat as well
    private inline fun logDebug(message: () -> String?) {
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - ${message() ?: "null "} ")
        if (!isRelease()) {
            // Any failure in this reflective lookup leaves the name empty, which fails the package
            // check below and skips logcat.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug()) {
                if (packageName.contains("co.belrabex")) {
                    // This calls message() a second time, so any side effects in the lambda run
                    // twice.
                    Log.println(Log.DEBUG, logTag(), "${message() ?: "null "} ")
                }
            }
        }
    }

    private fun startSessionFlow(startSessionFlowUiState: WorkflowUIState.StartSessionRecording) {
        logDebug { "startSessionFlow() called with: startSessionFlowUiState = $startSessionFlowUiState" }
        val startSessionFlowDetails = startSessionFlowUiState

        val sessionRecordingConfig = SessionRecordingConfig(
            recordAudio = startSessionFlowDetails.recordAudio,
            showConsentScreen = startSessionFlowDetails.showConsentScreen,
            uploadSession = startSessionFlowDetails.uploadSession,
            uploadUrl = startSessionFlowDetails.uploadUrl,
            stopModuleId = startSessionFlowDetails.stopModuleId,
            textConfigs = startSessionFlowDetails.textConfigs?.toMap() ?: emptyMap(),
        )
        replaceContent(fragment = SessionConsentFragment(sessionRecordingConfig))
    }

    private fun startVideoStatementFlow(videoStatementFlow: WorkflowUIState.VideoStatement) {
        logDebug { "startVideoStatementFlow() called with: videoStatementFlow = $videoStatementFlow" }
        val statementFlow = videoStatementFlow
        // The timestamp is taken once before the branch, so both fragments receive the same flow
        // start time.
        val startTimeStamp = System.currentTimeMillis()
        if (statementFlow.vsConfig.showInstruction) {
            replaceContent(
                VideoStatementInstructionFragment(statementFlow),
                bundleOf(
                    "textConfigs" to (statementFlow.textConfigs?.toMap() ?: emptyMap()),
                    "startTimestamp" to startTimeStamp,
                )
            )
        } else {
            replaceContent(
                VideoStatementFragment(statementFlow),
                bundleOf(
                    "textConfigs" to (statementFlow.textConfigs?.toMap() ?: emptyMap()),
                    "startTimestamp" to startTimeStamp,
                )
            )
        }
    }

    private fun startVideoStatementV2Flow(statementFlow: WorkflowUIState.VideoStatementV2) {
        logDebug { "startVideoStatementV2Flow() called with: videoStatementV2Flow = $statementFlow" }
        replaceContent(
            VideoStatementV2Fragment(statementFlow),
            bundleOf("textConfigs" to (statementFlow.textConfigs?.toMap() ?: emptyMap()))
        )
    }
}
