package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import co.belrabex.hyperkyc.core.hv.HSBridgeException
import co.belrabex.hyperkyc.core.hv.performFaceCapture
import co.belrabex.hyperkyc.data.models.result.HyperKycData.FaceData
import co.belrabex.hyperkyc.data.models.result.HyperKycData.FaceResult
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.HSStateHandler
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperkyc.utils.extensions.replaceContent
import co.belrabex.hyperlogger.HyperLogger
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import java.io.File
import kotlinx.coroutines.coroutineScope

class MainActivity : BaseActivity() {
    private suspend fun startFaceFlow(faceFlowUIState: WorkflowUIState.FaceCapture): Result<Unit> =
        coroutineScope {
            logState(HyperLogger.Level.DEBUG, "startFaceFlow() called", javaClass.canonicalName)
            runCatching {
                with(faceFlowUIState) {
                    val faceData =
                        if (!mainVM.hsStateHandler.isActivityRecreated) {
                            FaceData.from(
                                gson,
                                performFaceCapture(hyperKycConfig.transactionId, this),
                            )
                        } else {
                            // Restores the state saved before the activity was recreated
                            run retrieve@{
                                // The flag is cleared before anything else, so a later call
                                // captures afresh even when this restore throws.
                                mainVM.hsStateHandler.isActivityRecreated = false
                                val handler = mainVM.hsStateHandler
                                // persistState empties the directory before each write, so at most
                                // one state file is expected and only the first listed file is
                                // read.
                                val stateFile =
                                    if (!handler.dir.listFiles().isNullOrEmpty()) {
                                        handler.dir.listFiles()?.get(0)
                                    } else {
                                        null
                                    }
                                if (stateFile != null && stateFile.exists()) {
                                    // The file name chooses the type to parse. Names other than
                                    // the two exception files, including hs_res_state.json, are
                                    // read as FaceData.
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
                                    runCatching {
                                        obj =
                                            handler.gson.fromJson(
                                                stateFile.readText(),
                                                cls,
                                            )
                                        // The saved state is deleted once it parses, so it is
                                        // restored only once.
                                        handler.deleteStateDir()
                                        // A parsed Throwable is not returned here. It is rethrown
                                        // after runCatching, so that block does not swallow it and
                                        // it reaches the outer onFailure.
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
                                // This is reached when no state file exists, when parsing fails,
                                // or when parsing yields null. It ends the flow with error 117.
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
                    // If the activity was destroyed while capture was suspended, the result is
                    // saved so the recreated activity can restore it.
                    if (isDestroyed) {
                        persistState(stateHandler, faceData)
                    }

                    fun failWithError() {
                        processHVBridgeError(
                            "startFaceFlow",
                            Throwable(faceData.errorMessage()),
                            104,
                        )
                    }

                    mainVM.updateFaceData(this, faceData)
                    replaceContent(
                        LoadingFragment(),
                        bundleOf("textConfigs" to textConfigs),
                    )
                    // A missing showEndState counts as false. isSuccess stays nullable and is
                    // passed through unchanged.
                    val showEndState = mainVM.asBoolean(showEndState, false) == true
                    val isSuccess = mainVM.asBoolean(isSuccess, null)
                    val isSuccessResponse = faceData.isSuccess(allowedStatusCodes)
                    // Branch order matters. With liveness disabled, the flow moves on whatever the
                    // response status is, and the end state is never shown.
                    when {
                        disableLiveness -> flowForwardOrFinish()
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
                // Failures are saved too, so a recreated activity rethrows them instead of
                // capturing again.
                if (isDestroyed) {
                    persistState(stateHandler, t)
                }
                // This stays 104 unless an HSBridgeException carries its own code.
                var errorCode: Int = 104
                var errorMessage: String? = null
                when (t) {
                    is HSBridgeException -> {
                        t.hvResponse?.let { response ->
                            val res = FaceData.from(gson, response)
                            // A response whose error code is 3 is not stored as the face result.
                            // Its message is still used.
                            if (t.hvError?.errorCode != 3) {
                                hyperKycData.setFaceResult(
                                    FaceResult(faceFlowUIState.tag, res),
                                )
                            }
                            errorMessage = res.errorMessage(t.hvError?.errorMessage)
                        }
                        // The message from the response wins. The error's own message is only a
                        // fallback.
                        errorMessage = errorMessage ?: t.hvError?.errorMessage
                        errorCode = t.hvError?.errorCode ?: errorCode
                    }
                }
                processHVBridgeError("startFaceFlow", t, errorCode, errorMessage)
            }
        }

    // Saves the state to the handler's directory as JSON, replacing any earlier state
    private inline fun <reified T : Any> persistState(handler: HSStateHandler, state: T) {
        // In onFailure, T is Throwable, so HSBridgeException is named here to serialize it with
        // its own fields.
        val cls = if (state is HSBridgeException) HSBridgeException::class.java else T::class.java
        val jsonData = handler.gson.toJson(state, cls)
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
        runCatching {
            // The directory is cleared first, so the next restore finds only this file.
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
        val suffix = error?.localizedMessage?.let { "\n$it" } ?: ""
        HyperLogger.getInstance().log(level, "${logTag(fallbackTag)} - $message $suffix")
        // In release builds, only error logs go on to the package check and the reflection lookup.
        if (!isRelease() || level == HyperLogger.Level.ERROR) {
            // If the reflective lookup fails, the name is left empty, which fails the prefix
            // check, so nothing goes to Logcat.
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
        // Because this method is inline, the first stack frame belongs to the calling method's
        // class. A missing class name falls back to fallbackTag, then "N/A".
        var tag =
            Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                ?: fallbackTag
                ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Before API 26, tags longer than 23 characters are cut. For example, a 30-character tag
        // keeps its first 23.
        return if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
    }
}
