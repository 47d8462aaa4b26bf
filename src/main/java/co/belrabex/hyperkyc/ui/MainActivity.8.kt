package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.hvsessionrecorder.HVSessionRecorder
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDeviceRooted
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperkyc.utils.extensions.replaceContent
import co.belrabex.hyperlogger.HyperLogger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class MainActivity : BaseActivity(){

    /**
     * Starts the workflow. It checks the rooted device, SDK version and inputs, loads the
     * text, UI, remote and country configs in parallel and then starts the workflow in the
     * view model.
     */
    private suspend fun startWorkflow() = coroutineScope {
        // Tag is the calling class's simple name without anonymous class suffixes,
        // cut to 23 characters below API level 26
        var logTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: javaClass.canonicalName ?: "N/A"
        val anonMatcher = ANON_CLASS_PATTERN.matcher(logTag)
        if (anonMatcher.find()) logTag = anonMatcher.replaceAll("")
        // Android rejects log tags longer than 23 characters below API level 26.
        if (logTag.length > 23 && Build.VERSION.SDK_INT < 26) logTag = logTag.substring(0, 23)
        val logMessage = "startWorkflow() called"
        HyperLogger.instance.log(HyperLogger.Level.DEBUG, "$logTag - $logMessage ")
        if (!isRelease()) {
            // If the reflective lookup fails, packageName is empty, so nothing is written to
            // logcat. The HyperLogger line above is still written.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, logTag, "$logMessage ")
            }
        }

        // The rooted check runs before the version and input checks and before any config is
        // loaded. It ends the flow with error code 114.
        if(hyperKycConfig.workflowConfig.properties?.mobile?.exitIfRooted == true && isDeviceRooted(this@MainActivity)) {
            finishWithResult(
                status = "error",
                errorCode = 114,
                errorMsg = getString(R.string.hk_device_rooted_error),
            )
            return@coroutineScope
        }

        // A failed check returns before any config is loaded.
        if(!validateSdkVersion(hyperKycConfig.workflowConfig)) return@coroutineScope
        if(!validateInputs(hyperKycConfig.workflowConfig)) return@coroutineScope

        val textConfigAsync = async { loadTextConfig(this@MainActivity) }
        val uiConfigAsync = async { loadUiConfig(this@MainActivity) }
        val remoteConfigAsync = async { loadRemoteConfig(this@MainActivity) }
        val countryAsync = async { loadCountries(this@MainActivity) }
        // If any of the four loads throws, awaitAll rethrows and coroutineScope cancels the other
        // loads, so the workflow does not start.
        val results = awaitAll(textConfigAsync, uiConfigAsync, remoteConfigAsync, countryAsync)

        @Suppress("UNCHECKED_CAST")
        val countries = results[3] as List<KycCountry>
        val binding = getBinding()
        // The loader is hidden before the empty check so that either the retry prompt or the
        // workflow is visible.
        binding.lavLoader.isGone = true
        // An empty country list is treated as a load failure. The retry prompt is shown and the
        // workflow is not started.
        if(countries.isEmpty()) {
            showRetry(true, R.string.hk_country_picker_load_error)
            return@coroutineScope
        }

        showRetry(false)

        // Start workflow
        val (success, errorMsg) = getMainVM().startWorkFlow(hyperKycConfig)
        // On failure the activity finishes with code 104 and the view model's message. On success
        // nothing more happens here.
        if (!success) {
            finishWithResult(
                status = "error",
                errorCode = 104,
                errorMsg = errorMsg,
            )
        }
    }

    /**
     * This method is called when the sessionRecording flow is finished.
     * if [WorkflowUIState.StopSessionRecording.showRecordingReview] is set to true then, it shows the session review screen.
     * Else, if the recorder's 'shouldUpload' flag is set then, it finishes with the session upload,
     * otherwise it adds the recording to the result, stops the recorder and moves the flow forward.
     *
     * @param sessionRecordingFlowUiState StopSessionRecording
     */
    private fun stopSessionFlow(sessionRecordingFlowUiState: WorkflowUIState.StopSessionRecording) {
        // Tag is the calling class's simple name without anonymous class suffixes,
        // cut to 23 characters below API level 26
        var logTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val anonMatcher = ANON_CLASS_PATTERN.matcher(logTag)
        if (anonMatcher.find()) logTag = anonMatcher.replaceAll("")
        if (logTag.length > 23 && Build.VERSION.SDK_INT < 26) logTag = logTag.substring(0, 23)
        val logMessage = "stopSessionFlow() called with: stopSessionFlowUiState = $sessionRecordingFlowUiState"
        HyperLogger.instance.log(HyperLogger.Level.DEBUG, "$logTag - $logMessage ")
        if (!isRelease()) {
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, logTag, "$logMessage ")
            }
        }

        // Both values are read once, so the review screen and the upload get the same path and
        // URL.
        val uploadUrl = HVSessionRecorder.instance.uploadUrl
        val filePath = HVSessionRecorder.instance.filePath
        if(sessionRecordingFlowUiState.showRecordingReview) {
            replaceContent(
                SessionReviewFragment(sessionRecordingFlowUiState),
                bundleOf(
                    "textConfigs" to (sessionRecordingFlowUiState.textConfigs?.toMap() ?: emptyMap()),
                    "uploadUrl" to uploadUrl,
                    "filePath" to filePath,
                )
            )
        } else {
            if (HVSessionRecorder.instance.shouldUpload) {
                val currentModuleId = getMainVM().currentModuleId
                finishSessionUpload(sessionRecordingFlowUiState, currentModuleId, uploadUrl, filePath)
            } else {
                addSessionRecordingVideoUriToResult(sessionRecordingFlowUiState, filePath, "yes")
                // flowForward runs only in the stop callback, so the flow moves on after the
                // recorder has stopped. The recording is added to the result before that.
                HVSessionRecorder.instance.stop {
                    getMainVM().flowForward()
                }
            }
        }
    }

    private fun updateStepTitle() {
    }
}
