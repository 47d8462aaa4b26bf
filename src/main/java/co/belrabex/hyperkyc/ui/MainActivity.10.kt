package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity :
    BaseActivity() {

    private var loadingUIStateCollectJob: Job? = null
    private var hvFacePreviewContentDescription = "hvFacePreview"


    override fun onBackPressed() {
        logDebug { "onBackPressed() called" }
        // With enabled callbacks, super passes the press to them; otherwise the workflow is asked
        // to step back, and the activity finishes as user_cancelled (103) only when that step is
        // refused.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            logDebug(Log.INFO) { "onBackPressed() called has callbacks" }
            super.onBackPressed()
        } else {
            logDebug(Log.INFO) { "onBackPressed() called has no callbacks" }
            if (!getMainVM().flowBack())
                finishWithResult("user_cancelled", errorCode = 103)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug { "onCreate() called with: savedInstanceState = $savedInstanceState" }
        setContentView(getBinding().root)

        // Set content description as the root view tag
        window.decorView.rootView.tag = hvFacePreviewContentDescription

        // Remember that the activity was recreated
        savedInstanceState?.let { getMainVM().hsStateHandler.setActivityRecreated(true) }

        // Init HyperSnap first, then start the workflow
        lifecycleScope.launch {
            this@MainActivity.initHyperSnap()
            startWorkflow()
        }
        // These run without waiting for the launched init and workflow start.
        initViews()
        observeUiState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Workflow state is saved before super, except for the country module.
        if (!getMainVM().isCountryModule)
            getMainVM().saveWorkflowState(true)
        super.onSaveInstanceState(outState)
    }

    internal fun updateEndState(
        isLoading: Boolean,
        isSuccess: Boolean?,
        isAPISuccess: Boolean,
        onFailAction: () -> Unit
    ) {
        logDebug { "updateEndState() called with: isLoading = $isLoading, isSuccess = $isSuccess, isAPISuccess = $isAPISuccess, onFailAction = $onFailAction" }
        // Only the latest end state may trigger onFailAction, so any pending earlier check is
        // cancelled first.
        loadingUIStateCollectJob?.cancel()
        // Deferred until the lifecycle is at least STARTED; a null isSuccess with API success
        // never fails.
        loadingUIStateCollectJob = lifecycleScope.launchWhenStarted {
            if (!isLoading && (isSuccess == false || !isAPISuccess)) onFailAction()
        }
    }

    // Logs to HyperLogger and, in non-release debug builds of co.belrabex packages, to logcat
    private inline fun logDebug(logcatPriority: Int = Log.DEBUG, message: () -> String?) {
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - ${message() ?: "null "} ")
        if (!isRelease()) {
            // Any reflection failure yields an empty name, which keeps logcat output off.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.startsWith("co.belrabex")) {
                // message is evaluated a second time here.
                Log.println(logcatPriority, logTag(), "${message() ?: "null "} ")
            }
        }
    }

    // Simple class name without anonymous class suffixes, cut to 23 chars before API 26
    private fun logTag(): String {
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Before API 26, log tags longer than 23 characters are rejected.
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

}
