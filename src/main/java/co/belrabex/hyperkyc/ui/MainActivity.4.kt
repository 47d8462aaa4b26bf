package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import co.belrabex.hyperkyc.core.hv.HSBridgeException
import co.belrabex.hyperkyc.core.hv.performBarcodeCapture
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.HSStateHandler
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import java.io.File
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

class MainActivity : BaseActivity() {

    /**
     * Runs the barcode capture, or restores the result or error saved before the activity was
     * recreated, then advances the workflow. Any failure is handled in onFailure and also returned
     * in the Result.
     */
    private suspend fun startBarcodeFlow(barcodeFlowUIState: WorkflowUIState.BarcodeCapture): Result<Unit> =
        coroutineScope {
            // Log tag: simple name of the calling class without anonymous class suffixes,
            // cut to 23 characters below API 26
            var startTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                ?: this.javaClass.canonicalName ?: "N/A"
            val startMatcher = ANON_CLASS_PATTERN.matcher(startTag)
            if (startMatcher.find()) startTag = startMatcher.replaceAll("")
            // Android limits log tags to 23 characters before API 26. For example, a 30-character
            // tag keeps its first 23 characters.
            if (startTag.length > 23 && Build.VERSION.SDK_INT < 26) startTag = startTag.substring(0, 23)
            HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$startTag - startBarcodeFlow() called ")
            if (!isRelease()) {
                // The package name is read through reflection so no Context is needed. If the
                // lookup fails it becomes "", the contains check is false, and nothing is written
                // to logcat.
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

            runCatching {
                val barcodeInfo: JSONObject
                // The flag is cleared before the state is read, so a later call runs a fresh
                // capture even if this restore fails.
                if (mainVM.hsStateHandler.isActivityRecreated) {
                    mainVM.hsStateHandler.isActivityRecreated = false
                    val stateHandler = mainVM.hsStateHandler
                    // restore the state saved before the activity was recreated
                    val stateFile = if (!stateHandler.dir.listFiles().isNullOrEmpty())
                        stateHandler.dir.listFiles()?.get(0) else null
                    var restored: JSONObject? = null
                    if (stateFile != null && stateFile.exists()) {
                        // The file name picks the type Gson parses into. The two error file names
                        // give back throwables; any other name is parsed as a JSONObject.
                        val cls: Class<*> = when (stateFile.name) {
                            "hs_bridge_exception_state.json" -> HSBridgeException::class.java
                            "hs_exception_state.json" -> Throwable::class.java
                            else -> JSONObject::class.java
                        }

                        // The tag is built the same way as at the start of the method, with
                        // HSStateHandler as the fallback class name.
                        var retrieveTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                            ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                        val retrieveMatcher = ANON_CLASS_PATTERN.matcher(retrieveTag)
                        if (retrieveMatcher.find()) retrieveTag = retrieveMatcher.replaceAll("")
                        if (retrieveTag.length > 23 && Build.VERSION.SDK_INT < 26) retrieveTag = retrieveTag.substring(0, 23)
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

                        var state: Any? = null
                        runCatching {
                            val gson = stateHandler.gson
                            // The state directory is deleted only after a successful parse. If
                            // parsing fails, restored stays null and the low-memory error below is
                            // thrown.
                            state = gson.fromJson(stateFile.readText(), cls)
                            stateHandler.deleteStateDir()
                            if (state !is Throwable) restored = state as JSONObject
                        }.onFailure {
                            var retrieveErrorTag = Throwable().stackTrace.firstOrNull()?.className
                                ?.substringAfterLast('.')
                                ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                            val retrieveErrorMatcher = ANON_CLASS_PATTERN.matcher(retrieveErrorTag)
                            if (retrieveErrorMatcher.find()) retrieveErrorTag = retrieveErrorMatcher.replaceAll("")
                            if (retrieveErrorTag.length > 23 && Build.VERSION.SDK_INT < 26) {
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
                        // The var is copied into a val so the smart cast works. A restored
                        // throwable is rethrown so the outer onFailure handles it like the
                        // original failure.
                        val restoredState = state
                        if (restoredState is Throwable) throw restoredState
                    }
                    // With no state file, or one that could not be parsed, the flow ends with
                    // error 117 instead of capturing again.
                    barcodeInfo = restored ?: throw HSBridgeException(
                        HVError(117, "Workflow ended because of low memory"),
                        HVResponse()
                    )
                } else {
                    // This suspends until the capture returns. The activity may be destroyed
                    // before it resumes, which is checked below.
                    barcodeInfo = performBarcodeCapture(this@MainActivity, barcodeFlowUIState)
                }

                val stateHandler = mainVM.hsStateHandler
                // The activity was destroyed while the capture was suspended. The flow still goes
                // on to update the view model and move forward after saving.
                if (isDestroyed) {
                    // keep the result on disk so it can be restored once the activity is recreated
                    val jsonData = stateHandler.gson.toJson(barcodeInfo, JSONObject::class.java)
                    val stateFile = File(stateHandler.dir, "hs_res_state.json")

                    var storeTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                        ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                    val storeMatcher = ANON_CLASS_PATTERN.matcher(storeTag)
                    if (storeMatcher.find()) storeTag = storeMatcher.replaceAll("")
                    if (storeTag.length > 23 && Build.VERSION.SDK_INT < 26) storeTag = storeTag.substring(0, 23)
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

                    // The directory is cleared first so the next restore finds only this file. A
                    // write failure is only logged, and the flow is not stopped.
                    runCatching {
                        stateHandler.deleteStateDir()
                        stateFile.writeBytes(jsonData.toByteArray(Charsets.UTF_8))
                    }.onFailure {
                        var storeErrorTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                            ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                        val storeErrorMatcher = ANON_CLASS_PATTERN.matcher(storeErrorTag)
                        if (storeErrorMatcher.find()) storeErrorTag = storeErrorMatcher.replaceAll("")
                        if (storeErrorTag.length > 23 && Build.VERSION.SDK_INT < 26) {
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

                // getString throws JSONException when "qr" or "status" is missing, which sends the
                // flow to the onFailure handler below.
                mainVM.updateBarcodeData(
                    barcodeFlowUIState.tag,
                    barcodeInfo.getString("qr"),
                    barcodeInfo.getString("status")
                )

                // The flow moves forward only after the barcode data is stored in the view model.
                flowForwardOrFinish()
            }.onFailure { t ->
                var failureTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: this.javaClass.canonicalName ?: "N/A"
                val failureMatcher = ANON_CLASS_PATTERN.matcher(failureTag)
                if (failureMatcher.find()) failureTag = failureMatcher.replaceAll("")
                if (failureTag.length > 23 && Build.VERSION.SDK_INT < 26) failureTag = failureTag.substring(0, 23)
                // The throwable's toString() is put inside the brackets, giving its class and
                // message.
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
                // The same destroyed check as on success. The error is saved so the recreated
                // activity rethrows it instead of capturing again.
                if (isDestroyed) {
                    // keep the error on disk so it can be restored once the activity is recreated
                    val stateClass = if (t is HSBridgeException) HSBridgeException::class.java else Throwable::class.java
                    val jsonData = stateHandler.gson.toJson(t, stateClass)
                    // The file name written here decides which class the restore above parses the
                    // state into.
                    val stateFile = if (t is HSBridgeException) {
                        File(stateHandler.dir, "hs_bridge_exception_state.json")
                    } else {
                        File(stateHandler.dir, "hs_exception_state.json")
                    }

                    var failureStoreTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                        ?: HSStateHandler::class.java.canonicalName ?: "N/A"
                    val failureStoreMatcher = ANON_CLASS_PATTERN.matcher(failureStoreTag)
                    if (failureStoreMatcher.find()) failureStoreTag = failureStoreMatcher.replaceAll("")
                    if (failureStoreTag.length > 23 && Build.VERSION.SDK_INT < 26) {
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

                    // As with the success state, the old state is cleared before writing. A write
                    // failure is logged, and the error is still passed to processHVBridgeError.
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
                        if (failureStoreErrorTag.length > 23 && Build.VERSION.SDK_INT < 26) {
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
                // 104 is used when the failure is not an HSBridgeException or carries no hvError.
                // The error message is then null.
                processHVBridgeError("startFaceFlow", t, (t as? HSBridgeException)?.hvError?.errorCode ?: 104, (t as? HSBridgeException)?.hvError?.errorMessage)
            }
        }
}
