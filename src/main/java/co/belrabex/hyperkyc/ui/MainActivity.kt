/*
 * Runs an identity-verification workflow on one screen. On creation it initialises the capture
 * SDK, checks the root status, the SDK version range and the required inputs, and then loads the
 * text, UI, remote and country configs in parallel before asking the view model to start the
 * workflow. From then on the view model's uiState stream drives the screen: each state is
 * dispatched to a handler for an API call, barcode, document or face capture, session recording,
 * video statement, form or end state. Most handlers finish through flowForwardOrFinish on success
 * or processHVBridgeError on failure. A capture result or error is written as a single JSON file
 * in the HSStateHandler directory when the activity is destroyed mid-capture, and a recreated
 * activity reads it back once. Log messages always go to HyperLogger, and reach Logcat only in
 * debug builds whose package name matches a fixed prefix.
 */
package co.belrabex.hyperkyc.ui

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.core.hv.HSBridgeException
import co.belrabex.hyperkyc.core.hv.initHyperSnapSDK
import co.belrabex.hyperkyc.core.hv.isHyperSnapSDKInitialised
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import co.belrabex.hyperkyc.core.hv.performBarcodeCapture
import co.belrabex.hyperkyc.core.hv.performDocCapture
import co.belrabex.hyperkyc.core.hv.performFaceCapture
import co.belrabex.hyperkyc.core.hv.updateHyperSnapSDKConfig
import co.belrabex.hyperkyc.data.models.KycCountry
import co.belrabex.hyperkyc.data.models.SessionRecordingConfig
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.models.result.HyperKycData.FaceData
import co.belrabex.hyperkyc.data.models.result.HyperKycData.FaceResult
import co.belrabex.hyperkyc.databinding.HkActivityMainBinding
import co.belrabex.hyperkyc.hvsessionrecorder.HVSessionRecorder
import co.belrabex.hyperkyc.ui.form.FormFragment
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.HSStateHandler
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isDeviceRooted
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperkyc.utils.extensions.nullIfBlank
import co.belrabex.hyperkyc.utils.extensions.displayError
import co.belrabex.hyperkyc.utils.extensions.replaceContent
import co.belrabex.hyperkyc.utils.extensions.withViews
import co.belrabex.hyperlogger.HyperLogger
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import okhttp3.Response
import org.json.JSONObject

/**
 * Uses mainVM as the shared workflow state. Each step handler takes its module settings from a
 * WorkflowUIState, writes its outcome back through mainVM or hyperKycData, and then either moves
 * the flow on or ends the activity with finishWithResult.
 */
internal class MainActivity : BaseActivity() {
    /**
     * Inflated lazily on first access. onCreate touches it in setContentView, so the views exist
     * from then on. Any earlier read would inflate the layout before the content view is set.
     */
    private val binding: HkActivityMainBinding by lazy { HkActivityMainBinding.inflate(layoutInflater) }

    /**
     * A getter, not a stored field: each read goes to mainVM, so the DocData and FaceData parsers
     * here use the same Gson instance as the view model.
     */
    private val gson: Gson
        get() = mainVM.gson


    /**
     * Declared lateinit, so reading it before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uiColorConfigData: HSUIConfig

    /**
     * Holds the job started by the latest updateEndState call. A newer call cancels it, so at most
     * one onFailAction waits for the STARTED state at a time.
     */
    private var loadingUIStateCollectJob: Job? = null


    /**
     * Assigned as the tag of the decor view's root in onCreate.
     */
    private var hvFacePreviewContentDescription = "hvFacePreview"

    /**
     * Logs to HyperLogger and, in non-release debug builds running inside a
     * co.belrabex package, to Logcat as well.
     */
    private fun logD(message: String) {
        // The first stack frame belongs to the method that built the Throwable, which is logD
        // itself. The tag is therefore the simple name of the class holding logD:
        // substringAfterLast('.') turns a.b.MainActivity into MainActivity.
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        // Removes any part of the tag that ANON_CLASS_PATTERN matches before the tag is used in
        // either log.
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Example: a 30-character tag on API 25 keeps its first 23 characters, while on API 26
            // and later it is kept whole.
            tag = tag.substring(0, 23)
        }
        // HyperLogger receives every message, in release and debug builds alike, with the tag and
        // a trailing space.
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$tag - $message ")
        if (!isRelease()) {
            // Reads the running application's package name by reflection through the hidden
            // android.app.AppGlobals class. Any failure yields an empty string, which fails the
            // prefix check below and keeps the message out of Logcat.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            // Logcat needs both a debug build and a package name containing the fixed prefix, on
            // top of the non-release check above.
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, tag, "$message ")
            }
        }
    }

    /**
     * Successful step handlers and the stop-session path end here. The view model alone decides
     * which state comes next, including the End state that finishes the activity.
     */
    fun flowForwardOrFinish() {
        logD("flowForwardOrFinish() called")
        mainVM.flowForward()
    }

    private fun initViews() {
        logD("initViews() called")
        // The retry button reruns the whole startup sequence (loader, config loads, workflow
        // start) in lifecycleScope, so the launch is cancelled along with the activity's
        // lifecycle.
        binding.btnRetry.setOnClickListener {
            lifecycleScope.launch {
                startLoadingFlow()
            }
        }
    }

    private suspend fun initHyperSnap() {
        logD("initHyperSnap() called")
        // If the SDK is already initialised, only the current hyperKycConfig is pushed to it. A
        // fresh initialisation also receives the useLocation flag.
        if (isHyperSnapSDKInitialised()) {
            updateHyperSnapSDKConfig(hyperKycConfig)
        } else {
            // initHyperSnapSDK reports failure by returning a non-null value. That value's
            // errorMessage ends the activity with status error and code 106, and onCreate checks
            // isFinishing afterwards so the workflow does not start on this path.
            initHyperSnapSDK(
                applicationContext,
                hyperKycConfig,
                hyperKycConfig.useLocation
            )?.let {
                finishWithResult(
                    "error",
                    null,
                    106,
                    it.errorMessage
                )
            }
        }
    }

    /**
     * Bridges the fetchCountries flow into one suspending result. Resuming a continuation twice
     * throws IllegalStateException, so the collector cancels its own launch right after the first
     * non-empty list and no later emission can resume again.
     */
    suspend fun loadCountries(): List<KycCountry> = suspendCoroutine { continuation ->
        logD("loadCountries() called with: continuation = $continuation")
        with(binding) {
            lifecycleScope.launch {
                // The list is stored on mainVM.kycCountries before the emptiness check, so an
                // empty list still replaces any earlier value.
                mainVM.fetchCountries().collect { countriesResponseData ->
                    countriesResponseData.handleResponseStatusAndData(changeLoadingTextDefault = false) {
                        mainVM.kycCountries = it
                        logD("countries = $it")
                        if (it.isNotEmpty()) {
                            continuation.resume(it)
                            // Cancelling this launch stops the collect, and the labelled return
                            // leaves the handler so the error branch below does not run for the
                            // same emission.
                            this@launch.cancel()
                            return@handleResponseStatusAndData
                        }
                        // With an empty list the continuation is not resumed on this path. The
                        // error shown on the root view hides the loader from its callback and
                        // finishes with status error, a null error code and the message no country
                        // found.
                        root.displayError(
                            errorMessage = "Unable to fetch Data. Please try again later"
                        ) {
                            logE("no country found")
                            hideLoadingScreen()
                            finishWithResult("error", null, null, "no country found")
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same bridging pattern as loadCountries, but hands the continuation to
     * RemoteConfigCollector together with the activity and binding. This call returns only when
     * that collector resumes it with an HSRemoteConfig.
     */
    private suspend fun loadRemoteConfig(): HSRemoteConfig = suspendCoroutine { continuation ->

        // Tag is the calling class name, without anonymous class suffixes
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val tagMatcher = ANON_CLASS_PATTERN.matcher(tag)
        if (tagMatcher.find()) {
            tag = tagMatcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "$tag - loadRemoteConfig() called with: continuation = $continuation "
        )
        // The Logcat path rebuilds the tag from a second Throwable. Because it is created in the
        // same suspendCoroutine block as the first, it resolves to the same class name and the
        // same trimmed tag.
        if (!isRelease()) {
            // Package name of the host app, read through the hidden AppGlobals API
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                var debugTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val debugTagMatcher = ANON_CLASS_PATTERN.matcher(debugTag)
                if (debugTagMatcher.find()) {
                    debugTag = debugTagMatcher.replaceAll("")
                }
                if (debugTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    debugTag = debugTag.substring(0, 23)
                }
                Log.println(
                    Log.DEBUG,
                    debugTag,
                    "loadRemoteConfig() called with: continuation = $continuation "
                )
            }
        }

        // Request configs
        with(binding) {
            // The fetch runs in a new lifecycleScope launch because the suspendCoroutine block is
            // not itself suspending and cannot collect a flow directly.
            lifecycleScope.launch {
                mainVM.fetchRemoteConfig(hyperKycConfig)
                    .collect(RemoteConfigCollector(this@MainActivity, this@with, continuation))
            }
        }
    }

    /**
     * Resumes with whatever TextConfigsCollector passes to the continuation, which the return type
     * allows to be null. Logging follows the same HyperLogger-then-Logcat pattern as
     * loadRemoteConfig.
     */
    private suspend fun loadTextConfigs(): Map<String, Map<String, Any>>? =
        suspendCoroutine { continuation ->

        // Tag is the calling class name, without anonymous class suffixes
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val tagMatcher = ANON_CLASS_PATTERN.matcher(tag)
        if (tagMatcher.find()) {
            tag = tagMatcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "$tag - loadTextConfigs() called with: continuation = $continuation "
        )
        if (!isRelease()) {
            // Package name of the host app, read through the hidden AppGlobals API
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                var debugTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val debugTagMatcher = ANON_CLASS_PATTERN.matcher(debugTag)
                if (debugTagMatcher.find()) {
                    debugTag = debugTagMatcher.replaceAll("")
                }
                if (debugTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    debugTag = debugTag.substring(0, 23)
                }
                Log.println(
                    Log.DEBUG,
                    debugTag,
                    "loadTextConfigs() called with: continuation = $continuation "
                )
            }
        }

        // Request configs
        with(binding) {
            // Collection runs in lifecycleScope. The collector gets the binding from the enclosing
            // with block along with the continuation it must resume.
            lifecycleScope.launch {
                mainVM.fetchTextConfigs(hyperKycConfig)
                    .collect(TextConfigsCollector(this@MainActivity, this@with, continuation))
            }
        }
    }

    /**
     * Resumes with the HSUIConfig, possibly null, that UIConfigCollector passes to the
     * continuation. startWorkflow awaits it together with the other three loads.
     */
    private suspend fun loadUIConfigs(): HSUIConfig? = suspendCoroutine { continuation ->

        // Tag is the calling class name, without anonymous class suffixes
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val tagMatcher = ANON_CLASS_PATTERN.matcher(tag)
        if (tagMatcher.find()) {
            tag = tagMatcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "$tag - loadUIConfigs() called with: continuation = $continuation "
        )
        if (!isRelease()) {
            // Package name of the host app, read through the hidden AppGlobals API
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                var debugTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val debugTagMatcher = ANON_CLASS_PATTERN.matcher(debugTag)
                if (debugTagMatcher.find()) {
                    debugTag = debugTagMatcher.replaceAll("")
                }
                if (debugTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    debugTag = debugTag.substring(0, 23)
                }
                Log.println(
                    Log.DEBUG,
                    debugTag,
                    "loadUIConfigs() called with: continuation = $continuation "
                )
            }
        }

        // Request configs
        with(binding) {
            lifecycleScope.launch {
                // fetchUIColorConfigs is keyed on hyperKycConfig, like the other config fetches in
                // this class.
                mainVM.fetchUIColorConfigs(hyperKycConfig)
                    .collect(UIConfigCollector(this@MainActivity, this@with, continuation))
            }
        }
    }

    /**
     * The text is built by concatenating the title resource and the raw error string, hence the
     * SetTextI18n suppression.
     */
    @SuppressLint("SetTextI18n")
    private fun showRetry(
        show: Boolean,
        @StringRes retryTitleRes: Int? = null,
        retryError: String? = null
    ) {
        val message =
            "showRetry() called with: show = $show, retryTitleRes = $retryTitleRes, retryError = $retryError"

        // Tag is the calling class's simple name, without anonymous class suffixes,
        // cut to 23 chars on API levels that limit tag length
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$tag - $message ")

        if (!isRelease()) {
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            // Logcat output only for debug builds of the SDK's own apps
            if (isDebug() && packageName.startsWith("co.belrabex")) {
                var logcatTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val logcatMatcher = ANON_CLASS_PATTERN.matcher(logcatTag)
                if (logcatMatcher.find()) {
                    logcatTag = logcatMatcher.replaceAll("")
                }
                if (logcatTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    logcatTag = logcatTag.substring(0, 23)
                }
                Log.println(Log.DEBUG, logcatTag, "$message ")
            }
        }

        binding.apply {
            // A title resource replaces the current text. With no resource the text is left as it
            // was.
            retryTitleRes?.let { tvRetryTitle.setText(it) }
            // The error is appended on a new line after the title. Example: showRetry(true,
            // R.string.hk_country_picker_load_error, "timeout") shows the resource text, then a
            // newline, then timeout. Without a title resource, the error is appended to whatever
            // text the view already held.
            retryError?.let { tvRetryTitle.append("\n$retryError") }
            // Both the title and the retry button share the show flag. showRetry(false) hides them
            // without clearing the text.
            withViews(tvRetryTitle, btnRetry) { isVisible = show }
        }
    }

    /**
     * Any exception thrown by execute becomes a failed Result instead of propagating into the
     * uiState collector. The Response in a successful Result is left open for the caller, which
     * observeUiState closes with use.
     */
    private suspend fun startApiFlow(apiCall: WorkflowUIState.ApiCall): Result<Response> =
        coroutineScope {
            // execute receives the activity itself.
            runCatching { apiCall.execute(this@MainActivity) }
        }

    /**
     * Runs a fresh barcode capture, or, right after activity recreation, replays the single saved
     * result or error from the state directory. It then saves the outcome again if the activity
     * was destroyed meanwhile, stores the qr and status fields on the view model, and moves the
     * flow on. Any throw lands in onFailure, including a replayed error, a JSON key error or a
     * failed restore. onFailure saves the error when the activity is destroyed and reports it with
     * the SDK error code, or 104 by default.
     */
    private suspend fun startBarcodeFlow(barcodeFlowUIState: WorkflowUIState.BarcodeCapture): Result<Unit> =
        coroutineScope {
            // Log tag: simple name of the calling class without anonymous class suffixes,
            // cut to 23 characters below API 26
            var startTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                ?: this.javaClass.canonicalName ?: "N/A"
            val startMatcher = ANON_CLASS_PATTERN.matcher(startTag)
            if (startMatcher.find()) startTag = startMatcher.replaceAll("")
            if (startTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) startTag = startTag.substring(0, 23)
            HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$startTag - startBarcodeFlow() called ")
            if (!isRelease()) {
                val startPackageName = runCatching {
                    (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                        .invoke(null) as Application).packageName
                }.getOrDefault("")
                // HyperLogger always gets the message. Logcat only gets it in debug builds whose
                // package name contains "co.belrabex".
                if (isDebug() && startPackageName.contains("co.belrabex")) {
                    Log.println(Log.DEBUG, startTag, "startBarcodeFlow() called ")
                }
            }

            // The whole capture, restore and store sequence sits inside runCatching, so every
            // throw reaches the single onFailure handler below.
            runCatching {
                val barcodeInfo: JSONObject
                // The flag is cleared before anything else, so only the first capture step after
                // recreation restores from disk and any later step captures normally.
                if (mainVM.hsStateHandler.isActivityRecreated) {
                    mainVM.hsStateHandler.isActivityRecreated = false
                    // Every store path in this class calls deleteStateDir before writing its one
                    // file, so the first listed file is taken as the saved state. An empty or
                    // unreadable directory gives null.
                    val stateHandler = mainVM.hsStateHandler
                    // restore the state saved before the activity was recreated
                    val stateFile = if (!stateHandler.dir.listFiles().isNullOrEmpty())
                        stateHandler.dir.listFiles()?.get(0) else null
                    var restored: JSONObject? = null
                    if (stateFile != null && stateFile.exists()) {
                        // The file name picks the Gson target class:
                        // hs_bridge_exception_state.json becomes HSBridgeException,
                        // hs_exception_state.json becomes Throwable, and any other name, such as
                        // hs_res_state.json, is read as JSONObject.
                        val cls: Class<*> = when (stateFile.name) {
                            "hs_bridge_exception_state.json" -> HSBridgeException::class.java
                            "hs_exception_state.json" -> Throwable::class.java
                            else -> JSONObject::class.java
                        }

                        var retrieveTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                            ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                        val retrieveMatcher = ANON_CLASS_PATTERN.matcher(retrieveTag)
                        if (retrieveMatcher.find()) retrieveTag = retrieveMatcher.replaceAll("")
                        if (retrieveTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) retrieveTag = retrieveTag.substring(0, 23)
                        val retrieveMessage = "retrieveState() called for ${cls.canonicalName}"
                        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$retrieveTag - $retrieveMessage ")
                        if (!isRelease()) {
                            val retrievePackageName = runCatching {
                                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                                    .invoke(null) as Application).packageName
                            }.getOrDefault("")
                            if (isDebug() && retrievePackageName.contains("co.belrabex")) {
                                Log.println(Log.DEBUG, retrieveTag, "$retrieveMessage ")
                            }
                        }

                        // Kept outside the inner runCatching so that a restored Throwable can be
                        // rethrown after that block, where the outer onFailure catches it.
                        var state: Any? = null
                        runCatching {
                            val gson = stateHandler.gson
                            // After a successful read the state directory is deleted, so the same
                            // state cannot be replayed twice. A non-Throwable value is cast to
                            // JSONObject; a read or cast failure is only logged and leaves
                            // restored null.
                            state = gson.fromJson<Any>(stateFile.readText(), cls as Type)
                            stateHandler.deleteStateDir()
                            if (state !is Throwable) restored = state as JSONObject
                        }.onFailure {
                            var retrieveErrorTag = Throwable().stackTrace.firstOrNull()?.className
                                ?.substringAfterLast('.')
                                ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                            val retrieveErrorMatcher = ANON_CLASS_PATTERN.matcher(retrieveErrorTag)
                            if (retrieveErrorMatcher.find()) retrieveErrorTag = retrieveErrorMatcher.replaceAll("")
                            if (retrieveErrorTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                retrieveErrorTag = retrieveErrorTag.substring(0, 23)
                            }
                            val retrieveErrorMessage =
                                "unable to retrieve ${cls.canonicalName} state json from file " +
                                    (it.localizedMessage?.let { message -> "\n$message" } ?: "")
                            HyperLogger.getInstance()
                                .log(HyperLogger.Level.ERROR, "$retrieveErrorTag - $retrieveErrorMessage")
                            isRelease()
                            val retrieveErrorPackageName = runCatching {
                                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                                    .invoke(null) as Application).packageName
                            }.getOrDefault("")
                            if (isDebug() && retrieveErrorPackageName.contains("co.belrabex")) {
                                Log.println(Log.ERROR, retrieveErrorTag, retrieveErrorMessage)
                            }
                        }
                        val restoredState = state
                        // A saved error is rethrown here, outside the inner runCatching, so it
                        // reaches the outer onFailure just like an error from a live capture.
                        if (restoredState is Throwable) throw restoredState
                    }
                    // No file, an unreadable file or a value of the wrong type all end in an
                    // HSBridgeException with code 117 and an empty HVResponse.
                    barcodeInfo = restored ?: throw HSBridgeException(
                        HVError(117, "Workflow ended because of low memory"),
                        HVResponse()
                    )
                } else {
                    // performBarcodeCapture suspends until the capture returns its JSON result.
                    barcodeInfo = performBarcodeCapture(this@MainActivity, barcodeFlowUIState)
                }

                val stateHandler = mainVM.hsStateHandler
                // isDestroyed can be true if the activity was torn down while the capture was
                // running. The result is then written as hs_res_state.json, for the recreated
                // activity to read back through the branch above.
                if (isDestroyed) {
                    // keep the result on disk so it can be restored once the activity is recreated
                    val jsonData = stateHandler.gson.toJson(barcodeInfo, JSONObject::class.java)
                    val stateFile = File(stateHandler.dir, "hs_res_state.json")

                    var storeTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                        ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                    val storeMatcher = ANON_CLASS_PATTERN.matcher(storeTag)
                    if (storeMatcher.find()) storeTag = storeMatcher.replaceAll("")
                    if (storeTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) storeTag = storeTag.substring(0, 23)
                    val storeMessage = "storeState() called for ${JSONObject::class.java.canonicalName}"
                    HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$storeTag - $storeMessage ")
                    if (!isRelease()) {
                        val storePackageName = runCatching {
                            (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                                .invoke(null) as Application).packageName
                        }.getOrDefault("")
                        if (isDebug() && storePackageName.contains("co.belrabex")) {
                            Log.println(Log.DEBUG, storeTag, "$storeMessage ")
                        }
                    }

                    // The directory is deleted before writing, so only this file remains. A failed
                    // write is only logged, and the flow still goes on to update the view model.
                    runCatching {
                        stateHandler.deleteStateDir()
                        stateFile.writeBytes(jsonData.toByteArray(Charsets.UTF_8))
                    }.onFailure {
                        var storeErrorTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                            ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                        val storeErrorMatcher = ANON_CLASS_PATTERN.matcher(storeErrorTag)
                        if (storeErrorMatcher.find()) storeErrorTag = storeErrorMatcher.replaceAll("")
                        if (storeErrorTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            storeErrorTag = storeErrorTag.substring(0, 23)
                        }
                        val storeErrorMessage =
                            "failed saving ${JSONObject::class.java.canonicalName} state json to file " +
                                (it.localizedMessage?.let { message -> "\n$message" } ?: "")
                        HyperLogger.getInstance().log(HyperLogger.Level.ERROR, "$storeErrorTag - $storeErrorMessage")
                        isRelease()
                        val storeErrorPackageName = runCatching {
                            (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                                .invoke(null) as Application).packageName
                        }.getOrDefault("")
                        if (isDebug() && storeErrorPackageName.contains("co.belrabex")) {
                            Log.println(Log.ERROR, storeErrorTag, storeErrorMessage)
                        }
                    }
                }

                // getString throws JSONException when qr or status is absent. That goes to
                // onFailure like a capture error and is reported with code 104.
                mainVM.updateBarcodeData(
                    barcodeFlowUIState.tag,
                    barcodeInfo.getString("qr"),
                    barcodeInfo.getString("status")
                )

                // Reached only after the barcode data has been stored on the view model.
                flowForwardOrFinish()
            }.onFailure { t ->
                var failureTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: this.javaClass.canonicalName ?: "N/A"
                val failureMatcher = ANON_CLASS_PATTERN.matcher(failureTag)
                if (failureMatcher.find()) failureTag = failureMatcher.replaceAll("")
                if (failureTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) failureTag = failureTag.substring(0, 23)
                val failureMessage = "startBarcodeFlow() onFailure called with: t = [${t}]"
                HyperLogger.getInstance().log(HyperLogger.Level.ERROR, "$failureTag - $failureMessage ")
                isRelease()
                val failurePackageName = runCatching {
                    (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                        .invoke(null) as Application).packageName
                }.getOrDefault("")
                if (isDebug() && failurePackageName.contains("co.belrabex")) {
                    Log.println(Log.ERROR, failureTag, "$failureMessage ")
                }

                val stateHandler = mainVM.hsStateHandler
                if (isDestroyed) {
                    // keep the error on disk so it can be restored once the activity is recreated
                    val stateClass = if (t is HSBridgeException) HSBridgeException::class.java else Throwable::class.java
                    val jsonData = stateHandler.gson.toJson(t, stateClass)
                    // These file names must match the names the restore branch switches on, or a
                    // saved error would be read back as a JSONObject.
                    val stateFile = if (t is HSBridgeException) {
                        File(stateHandler.dir, "hs_bridge_exception_state.json")
                    } else {
                        File(stateHandler.dir, "hs_exception_state.json")
                    }

                    var failureStoreTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                        ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                    val failureStoreMatcher = ANON_CLASS_PATTERN.matcher(failureStoreTag)
                    if (failureStoreMatcher.find()) failureStoreTag = failureStoreMatcher.replaceAll("")
                    if (failureStoreTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        failureStoreTag = failureStoreTag.substring(0, 23)
                    }
                    val failureStoreMessage = "storeState() called for ${Throwable::class.java.canonicalName}"
                    HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$failureStoreTag - $failureStoreMessage ")
                    if (!isRelease()) {
                        val failureStorePackageName = runCatching {
                            (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                                .invoke(null) as Application).packageName
                        }.getOrDefault("")
                        if (isDebug() && failureStorePackageName.contains("co.belrabex")) {
                            Log.println(Log.DEBUG, failureStoreTag, "$failureStoreMessage ")
                        }
                    }

                    // The old state is deleted before this file is written. A failed write is
                    // logged at error level and does not stop the error report below.
                    runCatching {
                        stateHandler.deleteStateDir()
                        stateFile.writeBytes(jsonData.toByteArray(Charsets.UTF_8))
                    }.onFailure {
                        var failureStoreErrorTag = Throwable().stackTrace.firstOrNull()?.className
                            ?.substringAfterLast('.')
                            ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                        val failureStoreErrorMatcher = ANON_CLASS_PATTERN.matcher(failureStoreErrorTag)
                        if (failureStoreErrorMatcher.find()) {
                            failureStoreErrorTag = failureStoreErrorMatcher.replaceAll("")
                        }
                        if (failureStoreErrorTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            failureStoreErrorTag = failureStoreErrorTag.substring(0, 23)
                        }
                        val failureStoreErrorMessage =
                            "failed saving ${Throwable::class.java.canonicalName} state json to file " +
                                (it.localizedMessage?.let { message -> "\n$message" } ?: "")
                        HyperLogger.getInstance()
                            .log(HyperLogger.Level.ERROR, "$failureStoreErrorTag - $failureStoreErrorMessage")
                        isRelease()
                        val failureStoreErrorPackageName = runCatching {
                            (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                                .invoke(null) as Application).packageName
                        }.getOrDefault("")
                        if (isDebug() && failureStoreErrorPackageName.contains("co.belrabex")) {
                            Log.println(Log.ERROR, failureStoreErrorTag, failureStoreErrorMessage)
                        }
                    }
                }
                // The code comes from the HSBridgeException's hvError when present, otherwise 104.
                // For example, a JSONException for a missing qr key is reported with 104 and a
                // null message argument.
                processHVBridgeError("startBarcodeFlow", t, (t as? HSBridgeException)?.hvError?.errorCode ?: 104, (t as? HSBridgeException)?.hvError?.errorMessage)
            }
        }

	/**
	 * Runs a document capture, or restores a saved DocData or error after recreation, and stores
	 * it on the view model. It then judges success from the allowed status codes, the number of
	 * detected documents and the optional end-state settings. On failure it records any partial
	 * response, derives the error code and message, saves the error if the activity was destroyed,
	 * and reports it through processHVBridgeError.
	 */
	private suspend fun startDocFlow(capture: WorkflowUIState.DocCapture): Result<Unit> = coroutineScope {
		logDocFlow(HyperLogger.Level.DEBUG, Log.DEBUG, this.javaClass, "startDocFlow() called", null, false)
		runCatching {
			// Reports a failed document step with code 104. The message comes from the response
			// body's errorMessage when there is one; otherwise it is the multiple-documents text
			// or a generic capture-failed text.
			fun failWithError(docResponse: HyperKycData.DocData, multipleDocumentsUploaded: Boolean) {
				processHVBridgeError(
					"startDocFlow",
					Throwable(
						docResponse.responseBody?.errorMessage()
							?: if (multipleDocumentsUploaded) "Multiple documents detected, please try again!"
							else "Doc capture failed!"
					),
					104
				)
			}

			// region docCapture
			val docResponse =
				if (!mainVM.hsStateHandler.isActivityRecreated) {
					// Capture is keyed by the transaction id. The raw SDK response is turned into
					// DocData for the captured side using the shared Gson.
					performDocCapture(
						this@MainActivity,
						hyperKycConfig.transactionId,
						capture
					)
						.let { HyperKycData.DocData.from(gson, capture.side, it) }
				} else {
					// The flag is cleared before restoring, so the next document step captures
					// normally.
					mainVM.hsStateHandler.isActivityRecreated = false
					// retrieveDocFlowState rethrows a saved error itself. Its null result, meaning
					// no file or an unreadable one, becomes the low-memory HSBridgeException with
					// code 117.
					retrieveDocFlowState(mainVM.hsStateHandler)
						?: throw HSBridgeException(
							HVError(117, "Workflow ended because of low memory"),
							HVResponse()
						)
				}
			// endregion docCapture

			// region store state if the activity is destroyed
			if (isDestroyed) {
				// The DocData is written as hs_res_state.json for the recreated activity,
				// replacing any earlier state file.
				storeDocFlowState(mainVM.hsStateHandler, docResponse, HyperKycData.DocData::class.java)
			}
			// endregion

			// region DocSuccessRoutine
			mainVM.updateDocData(capture, docResponse)
			// The DocData is stored on the view model before any verdict, so a rejected capture is
			// still recorded. The loading screen receives the capture's textConfigs when it is a
			// Map, and null otherwise.
			replaceContent(LoadingFragment(), bundleOf("textConfigs" to (capture.textConfigs as? Map<*, *>)))
			// Example: a result with 2 entries in details sets this flag, which turns a
			// status-based success into a failure. Zero entries, one entry or a null details list
			// leave it false.
			val multipleDocumentsUploaded =
				(docResponse.responseBody?.result?.details?.size ?: 0) > 1
			// asBoolean already gets false as its default; the elvis turns any remaining null into
			// false as well.
			val showEndState = mainVM.asBoolean(capture.showEndState, false) ?: false
			// May stay null, which means no explicit verdict: updateEndState fails the step only
			// on an explicit false or a failed status check.
			val isDocSuccess = mainVM.asBoolean(capture.isSuccess, null)
			val isDocSuccessAsPerStatus =
				docResponse.isSuccess(capture.allowedStatusCodes) && !multipleDocumentsUploaded
			// Order matters: disableOCR moves on regardless of the response, and showEndState is
			// only consulted when OCR is enabled.
			if (capture.disableOCR) {
				flowForwardOrFinish()
			} else if (showEndState) {
				// Passing isLoading false makes updateEndState evaluate the failure condition as
				// soon as the lifecycle is STARTED. Only a failure leads to failWithError.
				updateEndState(
					false,
					isDocSuccess,
					isDocSuccessAsPerStatus,
					onFailAction = {
						failWithError(docResponse, multipleDocumentsUploaded)
					}
				)
			} else if (isDocSuccessAsPerStatus) {
				flowForwardOrFinish()
			} else {
				failWithError(docResponse, multipleDocumentsUploaded)
			}
			// endregion
		}.onFailure { t ->
			mainVM.hsStateHandler.let { handler ->
				if (isDestroyed) {
					// storeDocFlowState picks the HSBridgeException class itself when t is one, so
					// the Throwable class passed here applies only to other errors.
					storeDocFlowState(handler, t, Throwable::class.java)
				}
			}
			// Defaults for errors that are not HSBridgeException: code 104 and a null message.
			var errorMessage: String? = null
			var errorCode = 104
			// Only an HSBridgeException carries an SDK response and error; its response is parsed
			// into DocData for the captured side.
			if (t is HSBridgeException) {
				t.hvResponse.let { res ->
					if (res != null) {
						val docData = HyperKycData.DocData.from(gson, capture.side, res)
						// Doc data is not updated when the error code is 3
						if (t.hvError?.errorCode != 3) {
							mainVM.updateDocData(
								capture,
								docData
							)
						}
						// Message order: the response body's errorMessage, then the hvError
						// message unless it is blank, then "HV error " followed by the code. With
						// no hvError, that last form reads HV error null.
						errorMessage =
							docData.responseBody?.errorMessage()
								?: t.hvError?.errorMessage.nullIfBlank()
									?: "HV error ${t.hvError?.errorCode}"
					}
				}
				// The default 104 is replaced only when hvError carries a code.
				t.hvError?.errorCode?.run {
					errorCode = this
				}
			}
			// Reports the error under the startDocFlow name with the code and message derived
			// above.
			processHVBridgeError("startDocFlow", t, errorCode, errorMessage)
		}
	}

    /**
     * Runs a face capture, or restores a saved FaceData or error after recreation, and stores the
     * result on the view model. It then moves on or fails depending on disableLiveness, the
     * end-state settings and the allowed status codes. Errors are saved when the activity is
     * destroyed, recorded as a FaceResult when an SDK response exists, and reported with the SDK
     * code or 104.
     */
    private suspend fun startFaceFlow(faceFlowUIState: WorkflowUIState.FaceCapture): Result<Unit> =
        coroutineScope {
            logState(HyperLogger.Level.DEBUG, "startFaceFlow() called", javaClass.canonicalName)
            runCatching {
                with(faceFlowUIState) {
                    val faceData =
                        if (!mainVM.hsStateHandler.isActivityRecreated) {
                            // performFaceCapture suspends until capture ends, and its response is
                            // parsed with the shared Gson.
                            FaceData.from(
                                gson,
                                performFaceCapture(hyperKycConfig.transactionId, this),
                            )
                        } else {
                            // Restores the state saved before the activity was recreated
                            run retrieve@{
                                // The recreation flag is cleared first, so only this one face step
                                // restores from disk.
                                mainVM.hsStateHandler.isActivityRecreated = false
                                val handler = mainVM.hsStateHandler
                                // Only the first listed file is read, which relies on every store
                                // deleting the directory before writing its one file.
                                val stateFile =
                                    if (!handler.dir.listFiles().isNullOrEmpty()) {
                                        handler.dir.listFiles()?.get(0)
                                    } else {
                                        null
                                    }
                                if (stateFile != null && stateFile.exists()) {
                                    // Any file name other than the two exception names is read
                                    // back as FaceData.
                                    val cls =
                                        when (stateFile.name) {
                                            "hs_bridge_exception_state.json" ->
                                                HSBridgeException::class.java
                                            "hs_exception_state.json" ->
                                                Throwable::class.java
                                            else -> FaceData::class.java
                                        }
                                    logState(
                                        HyperLogger.Level.DEBUG,
                                        "retrieveState() called for ${cls.canonicalName}",
                                        HSStateHandler::class.java.canonicalName,
                                    )
                                    var obj: Any? = null
                                    // runCatching is inline, so return@retrieve leaves the
                                    // labelled run block directly with the restored FaceData once
                                    // the directory has been deleted. A read or cast failure is
                                    // only logged.
                                    runCatching {
                                        obj =
                                            handler.gson.fromJson<Any>(
                                                stateFile.readText(),
                                                cls as Type,
                                            )
                                        handler.deleteStateDir()
                                        if (obj !is Throwable) return@retrieve obj as FaceData
                                    }.onFailure {
                                        logState(
                                            HyperLogger.Level.ERROR,
                                            "unable to retrieve ${cls.canonicalName} state json from file",
                                            HSStateHandler::class.java.canonicalName,
                                            it,
                                        )
                                    }
                                    (obj as? Throwable)?.let { throw it }
                                }
                                // Reached when there is no state file, the read failed, or the
                                // saved value was neither FaceData nor a Throwable. The workflow
                                // then ends with code 117.
                                throw HSBridgeException(
                                    HVError(
                                        117,
                                        "Workflow ended because of low memory",
                                    ),
                                    HVResponse(),
                                )
                            }
                        }
                    val stateHandler = mainVM.hsStateHandler
                    if (isDestroyed) {
                        // Persists the FaceData as hs_res_state.json when the activity was
                        // destroyed during capture.
                        persistState(stateHandler, faceData)
                    }

                    // Reports a rejected face result with code 104, using the message taken from
                    // the FaceData.
                    fun failWithError() {
                        processHVBridgeError(
                            "startFaceFlow",
                            Throwable(faceData.errorMessage()),
                            104,
                        )
                    }

                    // The result is stored before any verdict, so a rejected face capture is still
                    // kept on the view model.
                    mainVM.updateFaceData(this, faceData)
                    replaceContent(
                        LoadingFragment(),
                        bundleOf("textConfigs" to textConfigs),
                    )
                    // Compared with true, so a null from asBoolean counts as false.
                    val showEndState = mainVM.asBoolean(showEndState, false) == true
                    val isSuccess = mainVM.asBoolean(isSuccess, null)
                    val isSuccessResponse = faceData.isSuccess(allowedStatusCodes)
                    // The first matching branch wins: disableLiveness moves on whatever the
                    // response, showEndState defers to updateEndState, and otherwise the status
                    // check decides.
                    when {
                        disableLiveness -> flowForwardOrFinish()
                        // updateEndState runs the trailing lambda only when isSuccess is
                        // explicitly false or the status check failed.
                        showEndState ->
                            updateEndState(
                                false,
                                isSuccess,
                                isSuccessResponse,
                            ) {
                                failWithError()
                            }
                        isSuccessResponse -> flowForwardOrFinish()
                        else -> failWithError()
                    }
                }
            }.onFailure { t ->
                logState(
                    HyperLogger.Level.ERROR,
                    "startFaceFlow() onFailure called with: t = [$t]",
                    javaClass.canonicalName,
                )
                val stateHandler = mainVM.hsStateHandler
                if (isDestroyed) {
                    persistState(stateHandler, t)
                }
                // Defaults used for errors that are not HSBridgeException.
                var errorCode: Int = 104
                var errorMessage: String? = null
                when (t) {
                    is HSBridgeException -> {
                        // With an SDK response present, the parsed FaceData is recorded as a
                        // FaceResult under this step's tag, except when the error code is 3.
                        t.hvResponse?.let { response ->
                            val res = FaceData.from(gson, response)
                            if (t.hvError?.errorCode != 3) {
                                hyperKycData.setFaceResult(
                                    FaceResult(faceFlowUIState.tag, res),
                                )
                            }
                            // errorMessage on the FaceData receives the hvError message, and
                            // whatever it returns becomes the reported message.
                            errorMessage = res.errorMessage(t.hvError?.errorMessage)
                        }
                        // Falls back to the hvError message when there was no response or the
                        // parsed message was null. The code is taken from hvError when present.
                        errorMessage = errorMessage ?: t.hvError?.errorMessage
                        errorCode = t.hvError?.errorCode ?: errorCode
                    }
                }
                // Reports the face error under the startFaceFlow name.
                processHVBridgeError("startFaceFlow", t, errorCode, errorMessage)
            }
        }

    // Saves the state to the handler's directory as JSON, replacing any earlier state
    private inline fun <reified T : Any> persistState(handler: HSStateHandler, state: T) {
        // The reified T names the saved class. An HSBridgeException is always saved under its own
        // class, even when T is Throwable, so its hvError survives the round trip.
        val cls = if (state is HSBridgeException) HSBridgeException::class.java else T::class.java
        val jsonData = handler.gson.toJson(state, cls)
        // The file names must match the restore branches, which pick the Gson class from the name
        // alone.
        val file =
            when (state) {
                is HSBridgeException -> File(handler.dir, "hs_bridge_exception_state.json")
                is Throwable -> File(handler.dir, "hs_exception_state.json")
                else -> File(handler.dir, "hs_res_state.json")
            }
        logState(
            HyperLogger.Level.DEBUG,
            "storeState() called for ${T::class.java.canonicalName}",
            HSStateHandler::class.java.canonicalName,
        )
        // Deleting first leaves only this one file in the directory. toByteArray with no argument
        // encodes as UTF-8, and a failed write is only logged.
        runCatching {
            handler.deleteStateDir()
            file.writeBytes(jsonData.toByteArray())
        }.onFailure {
            logState(
                HyperLogger.Level.ERROR,
                "failed saving ${T::class.java.canonicalName} state json to file",
                HSStateHandler::class.java.canonicalName,
                it,
            )
        }
    }

    // Logs to HyperLogger and, in debug builds of BelraBex packages, to Logcat.
    // Error logs skip the release check.
    private inline fun logState(
        level: HyperLogger.Level,
        message: String,
        fallbackTag: String?,
        error: Throwable? = null,
    ) {
        // Example: an error whose localized message is disk full adds a newline and disk full
        // after the message. With no error, or no message, nothing is added.
        val suffix = error?.localizedMessage?.let { "\n$it" } ?: ""
        HyperLogger.getInstance().log(level, "${logTag(fallbackTag)} - $message $suffix")
        // Error-level messages skip the release check, but still reach Logcat only in a debug
        // build whose package name starts with the fixed prefix.
        if (!isRelease() || level == HyperLogger.Level.ERROR) {
            val packageName =
                runCatching {
                    (
                        Class.forName("android.app.AppGlobals")
                            .getMethod("getInitialApplication")
                            .invoke(null) as Application
                    ).packageName
                }.getOrDefault("")
            if (isDebug() && packageName.startsWith("co.belrabex")) {
                Log.println(
                    if (level == HyperLogger.Level.ERROR) Log.ERROR else Log.DEBUG,
                    logTag(fallbackTag),
                    "$message $suffix",
                )
            }
        }
    }

    // Tag of the calling class without anonymous class suffixes, cut to 23 chars before API 26
    private inline fun logTag(fallbackTag: String?): String {
        // Because this function is inline, the Throwable is created in the caller's frame, for
        // example the coroutine lambda class of startFaceFlow. fallbackTag is used only when no
        // frame or class name is available.
        var tag =
            Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                ?: fallbackTag
                ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        return if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) tag.substring(0, 23) else tag
    }

    /**
     * Copies the recording options from the UI state into a SessionRecordingConfig and shows the
     * consent screen. A missing textConfigs becomes an empty map.
     */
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
        // The step goes no further here; the consent fragment takes over from this point.
        replaceContent(fragment = SessionConsentFragment(sessionRecordingConfig))
    }

    private fun startVideoStatementFlow(videoStatementFlow: WorkflowUIState.VideoStatement) {
        logDebug { "startVideoStatementFlow() called with: videoStatementFlow = $videoStatementFlow" }
        val statementFlow = videoStatementFlow
        // The timestamp is taken once, before either fragment is built, so both variants receive
        // the moment the step started.
        val startTimeStamp = System.currentTimeMillis()
        // showInstruction selects the instruction fragment first; otherwise the statement fragment
        // opens directly. Both get the same arguments.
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
        // The V2 flow receives only its textConfigs, as an empty map when absent.
        replaceContent(
            VideoStatementV2Fragment(statementFlow),
            bundleOf("textConfigs" to (statementFlow.textConfigs?.toMap() ?: emptyMap()))
        )
    }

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
        if (logTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) logTag = logTag.substring(0, 23)
        val logMessage = "startWorkflow() called"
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

        // The root check runs only when the workflow's mobile properties set exitIfRooted to true.
        // A rooted device then ends the activity with code 114 before any config is loaded.
        if(hyperKycConfig.workflowConfig.properties?.mobile?.exitIfRooted == true && isDeviceRooted(this@MainActivity)) {
            finishWithResult(
                status = "error",
                errorCode = 114,
                errorMsg = getString(R.string.hk_device_rooted_error),
            )
            return@coroutineScope
        }

        // Both validators finish the activity themselves before returning false, so a plain return
        // is enough here.
        if(!validateSdkVersion(hyperKycConfig.workflowConfig)) return@coroutineScope
        if(!validateInputs(hyperKycConfig.workflowConfig)) return@coroutineScope

        // The four loads run concurrently as children of this coroutineScope. awaitAll returns
        // only after each one has resumed, with the results listed in argument order.
        val textConfigAsync = async { loadTextConfigs() }
        val uiConfigAsync = async { loadUIConfigs() }
        val remoteConfigAsync = async { loadRemoteConfig() }
        val countryAsync = async { loadCountries() }
        // If any load throws, awaitAll rethrows it and the workflow does not start.
        val results = awaitAll(textConfigAsync, uiConfigAsync, remoteConfigAsync, countryAsync)

        // Index 3 is the country list because countryAsync is the fourth argument to awaitAll.
        // Reordering those arguments means changing this index.
        @Suppress("UNCHECKED_CAST")
        val countries = results[3] as List<KycCountry>
        val binding = this@MainActivity.binding
        // The loader is hidden before either outcome, the retry view or the workflow start.
        binding.lavLoader.isGone = true
        // An empty list shows the retry title with hk_country_picker_load_error, and the retry
        // button restarts the sequence.
        if(countries.isEmpty()) {
            showRetry(true, R.string.hk_country_picker_load_error)
            return@coroutineScope
        }

        showRetry(false)

        // Start workflow
        val (success, errorMsg) = mainVM.startWorkFlow(hyperKycConfig)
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
        if (logTag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) logTag = logTag.substring(0, 23)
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

        // Both values are read from the recorder once, before branching, and shared by the review
        // screen and the upload path.
        val uploadUrl = HVSessionRecorder.instance.uploadUrl
        val filePath = HVSessionRecorder.instance.filePath
        // The review screen takes precedence over both the upload and the direct stop.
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
            // With shouldUpload set, finishSessionUpload receives the current module id along with
            // the recording's URL and path.
            if (HVSessionRecorder.instance.shouldUpload) {
                val currentModuleId = mainVM.currentModuleId
                finishSessionUpload(sessionRecordingFlowUiState, currentModuleId, uploadUrl, filePath)
            } else {
                // Without an upload, the file path is added to the result with the value yes.
                addSessionRecordingVideoUriToResult(sessionRecordingFlowUiState, filePath, "yes")
                // The flow moves forward only from the stop callback, so the next step starts
                // after the recorder has stopped.
                HVSessionRecorder.instance.stop {
                    mainVM.flowForward()
                }
            }
        }
    }

    private fun updateStepTitle() {
    }

    /** Shows the loader again and reruns the config loads and the workflow start. */
    private suspend fun startLoadingFlow() {
        // Hides the retry view and shows the loader before startWorkflow reruns every check and
        // load.
        showRetry(false)
        binding.lavLoader.isVisible = true
        startWorkflow()
    }

    /** Runs each step the workflow engine hands over, in order, until the workflow ends. */
    private fun observeUiState() {
        // Started once from onCreate. Each handler runs inside collect, and the suspend handlers
        // complete before the next state is taken, so steps run one at a time.
        lifecycleScope.launch {
            mainVM.uiState.collect { state ->
                logDebug { "observeUiState() called with: state = $state" }
                // For ApiCall, the response is closed by use after updateApiData; its status code
                // is then matched against allowedStatusCodes. Example: 201 with allowed codes 200
                // and 201 moves on, while 500 reports HTTP 500 with code 104. An End state with
                // status error finishes with code 104 and a message naming the step tag; any other
                // status finishes with that status and the collected data.
                when (state) {
                    is WorkflowUIState.ApiCall -> startApiFlow(state).fold(
                        onSuccess = { response ->
                            response.use { mainVM.updateApiData(state.tag, it) }
                            if (response.code in state.allowedStatusCodes) flowForwardOrFinish()
                            else processHVBridgeError("startApiFlow", Throwable("HTTP ${response.code}"), 104)
                        },
                        onFailure = { processHVBridgeError("startApiFlow", it, 104) }
                    )
                    is WorkflowUIState.BarcodeCapture -> startBarcodeFlow(state)
                    is WorkflowUIState.DocCapture -> startDocFlow(state)
                    is WorkflowUIState.FaceCapture -> startFaceFlow(state)
                    is WorkflowUIState.StartSessionRecording -> startSessionFlow(state)
                    is WorkflowUIState.StopSessionRecording -> stopSessionFlow(state)
                    is WorkflowUIState.VideoStatement -> startVideoStatementFlow(state)
                    is WorkflowUIState.VideoStatementV2 -> startVideoStatementV2Flow(state)
                    is WorkflowUIState.Form ->
                        replaceContent(FormFragment(), bundleOf(FormFragment.ARG_MODULE to state.module))
                    is WorkflowUIState.End ->
                        if (state.status == "error") finishWithResult("error", hyperKycData, 104, "next step of ${state.tag} not found")
                        else finishWithResult(state.status, hyperKycData)
                }
            }
        }
    }

    // region Handle workflow

    private fun validateInputs(workflowConfig: WorkflowConfig): Boolean {
        // Checks the required inputs in two passes: all missing keys first, then each value's
        // type. Both passes finish the activity on the first problem and return false.
        logDebug("validateInputs() called with: config = $workflowConfig")

        // Without workflow properties every input set is accepted.
        workflowConfig.properties?.let { properties ->
            val missingKeys = properties.inputsRequired?.keys?.filter { key ->
                !hyperKycConfig.inputs.keys.contains(key)
            }
            // Example: with name and age required and only name supplied, the activity finishes
            // with the message age not found in inputs.
            if (!missingKeys.isNullOrEmpty()) {
                finishWithError("${missingKeys.joinToString()} not found in inputs")
                return false
            }

            // Each required key maps to a type name. Values are checked only after every key has
            // been confirmed present.
            properties.inputsRequired?.forEach { (key, type) ->
                val actualValue = hyperKycConfig.inputs[key]
                // string needs a non-blank value, boolean needs exactly true or false, and image
                // needs an existing file.
                val isValid = when (type) {
                    "string" -> validateStringType(actualValue)
                    "boolean" -> validateBooleanType(actualValue)
                    // validateImageType finishes with its own error message
                    "image" -> if (validateImageType(actualValue)) true else return false
                    else -> TODO("Unsupported type: $type")
                }
                // Example message: value "abc" for key "flag" is not of the expected type
                // "boolean".
                if (!isValid) {
                    finishWithError("value \"$actualValue\" for key \"$key\" is not of the expected type \"$type\"")
                    return false
                }
            }
        }

        return true
    }

    /**
     * Checks that the value names an existing file. It finishes with its own message and returns
     * false otherwise.
     */
    private fun validateImageType(actualValue: String?): Boolean {
        // A null value throws from !! inside runCatching, which yields false and the message File
        // null does not exist.
        val imageResult = runCatching {
            File(actualValue!!).exists()
        }
        // Only a SecurityException gets the permission message. Any other failure falls through to
        // the does-not-exist check.
        imageResult.onFailure { throwable ->
            if (throwable is SecurityException) {
                finishWithError("File $actualValue is not accessible, please ensure necessary permissions are granted")
                return false
            }
        }
        val exists = imageResult.getOrDefault(false)

        if (!exists) {
            finishWithError("File $actualValue does not exist")
            return false
        }
        return true
    }

    // A String value for a key is valid if it is not blank
    private fun validateStringType(actualValue: String?): Boolean {
        // Null, empty and whitespace-only values are all rejected.
        return !actualValue.isNullOrBlank()
    }

    // A String value is valid if it can be represented as a boolean value
    private fun validateBooleanType(actualValue: String?): Boolean {
        // toBooleanStrict accepts only the exact strings true and false, so True or yes throws and
        // gives false. A null value skips the call through the safe call and counts as valid.
        val booleanResult = runCatching {
            actualValue?.toBooleanStrict()
        }
        return booleanResult.isSuccess
    }

    private fun finishWithError(errorMsg: String) {
        logDebug("finishWithError() called with: errorMsg = $errorMsg")

        // The isFinishing guard stops a second finishWithResult once the activity is already
        // finishing. Validation errors use code 102.
        if (!isFinishing) finishWithResult(
            status = "error",
            data = null,
            errorCode = 102,
            errorMsg = errorMsg
        )
    }

    /**
     * Compares the SDK's version against the workflow's allowed range. It returns false after
     * finishing with code 105 when the version falls outside it.
     */
    private fun validateSdkVersion(workflowConfig: WorkflowConfig): Boolean {
        logDebug("validateSdkVersion() called with: config = $workflowConfig")

        // The check applies only when sdkVersions has a mobile entry; otherwise any version is
        // accepted.
        workflowConfig.properties?.sdkVersions?.get("mobile")?.let { sdkVersion ->
            val minSupportedVersion = sdkVersion.minimum.toIntVersion()
            val maxSupportedVersion = sdkVersion.maximum.toIntVersion()
            // Only the first two parts count, each step weighted by 1000: 0.18.5 gives 0 * 1000 +
            // 18 = 18, and 1.2.0 gives 1002. Non-numeric parts are dropped, so 1.x gives 1.
            val currentSdkVersion = "0.18.5".toIntVersion()

            // Example: a minimum of 0.10.0 (10) and a maximum of 1.2.0 (1002) accept 18, while a
            // minimum of 0.20 (20) rejects it.
            if (minSupportedVersion > currentSdkVersion || currentSdkVersion > maxSupportedVersion) {
                finishWithResult(
                    status = "error",
                    errorCode = 105,
                    errorMsg = "workflow ${hyperKycConfig.workflowId} does not support the current SDK version - 0.18.5, please use SDK from ${sdkVersion.minimum} to ${sdkVersion.maximum}"
                )
                return false
            }
        }

        return true
    }

    // Only the first two parts of the version are compared, each weighted by 1000
    private fun String.toIntVersion(): Int = split('.')
        .take(2)
        .mapNotNull { it.toIntOrNull() }
        .fold(0) { acc, number -> (acc * 1000) + number }

    // Logs to HyperLogger, and to logcat as well for debug builds of the SDK's own apps
    private fun logDebug(message: String) {
        // logTag is not inline, so its Throwable is built in logTag's own frame and the tag is
        // this activity's class name, whichever method logged.
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - $message ")

        if (!isRelease()) {
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, logTag(), "$message ")
            }
        }
    }


    // endregion

    override fun onBackPressed() {
        // Back presses go to registered dispatcher callbacks first and reach the workflow only
        // when none is enabled.
        logDebug { "onBackPressed() called" }
        // An enabled callback, such as one a fragment registers, handles the press through the
        // default dispatch.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            logDebug(Log.INFO) { "onBackPressed() called has callbacks" }
            super.onBackPressed()
        } else {
            logDebug(Log.INFO) { "onBackPressed() called has no callbacks" }
            // flowBack returning false means there is no step to go back to, so the activity
            // finishes as user_cancelled with code 103.
            if (!mainVM.flowBack())
                finishWithResult("user_cancelled", errorCode = 103)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logDebug { "onCreate() called with: savedInstanceState = $savedInstanceState" }
        // The content view comes from the lazily inflated binding, which is first created here.
        setContentView(binding.root)

        // Set content description as the root view tag
        window.decorView.rootView.tag = hvFacePreviewContentDescription

        // Remember that the activity was recreated
        savedInstanceState?.let { mainVM.hsStateHandler.setActivityRecreated(true) }

        // Init HyperSnap first, then start the workflow
        lifecycleScope.launch {
            // Startup is sequential: the SDK must be initialised before the workflow starts. If
            // initialisation finished the activity with an error, the workflow is skipped.
            this@MainActivity.initHyperSnap()
            if (!isFinishing) startWorkflow()
        }
        // The click listener and the uiState collection are set up right away, while the launched
        // startup continues asynchronously.
        initViews()
        observeUiState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Workflow state is saved for every module except the country module, before the default
        // save.
        if (!mainVM.isCountryModule)
            mainVM.saveWorkflowState(true)
        super.onSaveInstanceState(outState)
    }

    /**
     * Schedules the end-state verdict. It only ever calls onFailAction, when isLoading is false
     * and either isSuccess is explicitly false or the API check failed.
     */
    internal fun updateEndState(
        isLoading: Boolean,
        isSuccess: Boolean?,
        isAPISuccess: Boolean,
        onFailAction: () -> Unit
    ) {
        logDebug { "updateEndState() called with: isLoading = $isLoading, isSuccess = $isSuccess, isAPISuccess = $isAPISuccess, onFailAction = $onFailAction" }
        // The previous verdict job is cancelled first, so an older step's onFailAction cannot run
        // after a newer one is scheduled.
        loadingUIStateCollectJob?.cancel()
        // The block runs once the lifecycle is at least STARTED and pauses below that. A verdict
        // made while in the background therefore fires on return.
        loadingUIStateCollectJob = lifecycleScope.launchWhenStarted {
            // Example: isSuccess null with isAPISuccess true does nothing, while isSuccess true
            // with isAPISuccess false still calls onFailAction.
            if (!isLoading && (isSuccess == false || !isAPISuccess)) onFailAction()
        }
    }

    // Logs to HyperLogger and, in non-release debug builds of co.belrabex packages, to logcat
    private inline fun logDebug(logcatPriority: Int = Log.DEBUG, message: () -> String?) {
        // A null message is logged as null. When the Logcat path runs, the message lambda is
        // evaluated a second time.
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - ${message() ?: "null "} ")
        if (!isRelease()) {
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.startsWith("co.belrabex")) {
                // logcatPriority affects only Logcat; HyperLogger always records these messages at
                // DEBUG level.
                Log.println(logcatPriority, logTag(), "${message() ?: "null "} ")
            }
        }
    }

    // Simple class name without anonymous class suffixes, cut to 23 chars before API 26
    private fun logTag(): String {
        // Built inside this non-inline function, so the frame is logTag itself and the tag is the
        // simple name of this activity class.
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, 23)
        }
        return tag
    }
}





// Builds the log tag from the calling class name, cut to 23 characters below API 26
private inline fun docFlowLogTag(fallbackClass: Class<*>?): String {
	// Inline at the top level, so after inlining the Throwable is created in whichever non-inline
	// function called logDocFlow, such as startDocFlow's coroutine lambda. fallbackClass is used
	// only when there is no frame.
	var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
		?: fallbackClass?.canonicalName ?: "N/A"
	val matcher = ANON_CLASS_PATTERN.matcher(tag)
	if (matcher.find()) {
		tag = matcher.replaceAll("")
	}
	return if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) tag.substring(0, 23) else tag
}

// Logs to HyperLogger and, in debug builds whose package contains "co.belrabex", to logcat
private inline fun logDocFlow(
	level: HyperLogger.Level,
	priority: Int,
	fallbackClass: Class<*>?,
	message: String,
	error: Throwable?,
	ignoreRelease: Boolean
) {
	// Adds the error's localized message on its own line, or nothing when there is no error or
	// message.
	val suffix = error?.localizedMessage?.let { "\n$it" } ?: ""
	HyperLogger.getInstance().log(level, "${docFlowLogTag(fallbackClass)} - $message $suffix")
	// ignoreRelease lets error messages reach Logcat in release builds too, still only in a debug
	// build whose package name contains the fixed prefix.
	if (!isRelease() || ignoreRelease) {
		val packageName = runCatching {
			(Class.forName("android.app.AppGlobals")
				.getMethod("getInitialApplication")
				.invoke(null) as Application).packageName
		}.getOrDefault("")
		if (isDebug() && packageName.contains("co.belrabex")) {
			Log.println(priority, docFlowLogTag(fallbackClass), "$message $suffix")
		}
	}
}

// Reads back the state saved in the handler's directory; a stored exception is rethrown
private inline fun retrieveDocFlowState(handler: HSStateHandler): HyperKycData.DocData? {
	// Reads the first listed file, which relies on every store deleting the directory before
	// writing. An empty directory gives null.
	val file = if (handler.dir.listFiles().isNullOrEmpty()) null else handler.dir.listFiles()?.get(0)
	if (file != null && file.exists()) {
		val kClass = when (file.name) {
			"hs_bridge_exception_state.json" -> HSBridgeException::class.java
			"hs_exception_state.json" -> Throwable::class.java
			else -> HyperKycData.DocData::class.java
		}
		logDocFlow(
			HyperLogger.Level.DEBUG,
			Log.DEBUG,
			HSStateHandler::class.java,
			"retrieveState() called for ${kClass.canonicalName}",
			null,
			false
		)
		var data: Any? = null
		// runCatching is inline, so the return inside it leaves retrieveDocFlowState directly with
		// the DocData once the directory has been deleted. A read or cast failure is logged at
		// error level.
		runCatching {
			data = handler.gson.fromJson<Any>(file.readText(), kClass as Type)
			handler.deleteStateDir()
			if (data !is Throwable) return data as HyperKycData.DocData
		}.onFailure {
			logDocFlow(
				HyperLogger.Level.ERROR,
				Log.ERROR,
				HSStateHandler::class.java,
				"unable to retrieve ${kClass.canonicalName} state json from file",
				it,
				true
			)
		}
		// A saved error is rethrown after the read, outside runCatching, so the caller's onFailure
		// handles it like a live capture error.
		if (data != null && data is Throwable) throw data as Throwable
	}
	// Null means there was no usable state; startDocFlow turns that into the code 117 exception.
	return null
}

// Saves the given data as json in the handler's directory, replacing any earlier state
private inline fun storeDocFlowState(handler: HSStateHandler, data: Any, stateClass: Class<*>) {
	val gson = handler.gson
	// An HSBridgeException always uses its own class for serialisation, whatever stateClass says,
	// so its fields can be read back.
	val kClass = if (data is HSBridgeException) HSBridgeException::class.java else stateClass
	val jsonData = gson.toJson(data, kClass)
	// These names are the only ones the restore functions recognise; any other name is read back
	// as the result type.
	val file = when (data) {
		is HSBridgeException -> File(handler.dir, "hs_bridge_exception_state.json")
		is Throwable -> File(handler.dir, "hs_exception_state.json")
		else -> File(handler.dir, "hs_res_state.json")
	}
	logDocFlow(
		HyperLogger.Level.DEBUG,
		Log.DEBUG,
		HSStateHandler::class.java,
		"storeState() called for ${stateClass.canonicalName}",
		null,
		false
	)
	// Deleting first leaves exactly one state file. A write failure is logged at error level and
	// is not thrown.
	runCatching {
		handler.deleteStateDir()
		file.writeBytes(jsonData.toByteArray(Charsets.UTF_8))
	}.onFailure {
		logDocFlow(
			HyperLogger.Level.ERROR,
			Log.ERROR,
			HSStateHandler::class.java,
			"failed saving ${stateClass.canonicalName} state json to file",
			it,
			true
		)
	}
}
