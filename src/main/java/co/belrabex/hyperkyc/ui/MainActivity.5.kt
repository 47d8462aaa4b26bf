package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.core.os.bundleOf
import co.belrabex.hyperkyc.core.hv.HSBridgeException
import co.belrabex.hyperkyc.core.hv.performDocCapture
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.HSStateHandler
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperkyc.utils.extensions.nullIfBlank
import co.belrabex.hyperkyc.utils.extensions.replaceContent
import co.belrabex.hyperlogger.HyperLogger
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import kotlinx.coroutines.coroutineScope
import java.io.File

class MainActivity : BaseActivity() {

	private suspend fun startDocFlow(capture: WorkflowUIState.DocCapture): Result<Unit> = coroutineScope {
		logDocFlow(HyperLogger.Level.DEBUG, Log.DEBUG, this.javaClass, "startDocFlow() called", null, false)
		runCatching {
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
					performDocCapture(
						this@MainActivity,
						hyperKycConfig.transactionId,
						capture
					)
						.let { HyperKycData.DocData.from(gson, capture.side, it) }
				} else {
					// Cleared before reading back so that only this one call uses the saved state
					// and the next call captures again.
					mainVM.hsStateHandler.isActivityRecreated = false
					// A saved exception is rethrown from here into onFailure; no readable state
					// ends the flow with code 117.
					retrieveDocFlowState(mainVM.hsStateHandler)
						?: throw HSBridgeException(
							HVError(117, "Workflow ended because of low memory"),
							HVResponse()
						)
				}
			// endregion docCapture

			// region store state if the activity is destroyed
			if (isDestroyed) {
				storeDocFlowState(mainVM.hsStateHandler, docResponse, HyperKycData.DocData::class.java)
			}
			// endregion

			// region DocSuccessRoutine
			mainVM.updateDocData(capture, docResponse)
			replaceContent(LoadingFragment(), bundleOf("textConfigs" to (capture.textConfigs as? Map<*, *>)))
			// More than one entry in details counts as a failure even when the status code is
			// allowed.
			val multipleDocumentsUploaded =
				(docResponse.responseBody?.result?.details?.size ?: 0) > 1
			val showEndState = mainVM.asBoolean(capture.showEndState, false) ?: false
			val isDocSuccess = mainVM.asBoolean(capture.isSuccess, null)
			val isDocSuccessAsPerStatus =
				docResponse.isSuccess(capture.allowedStatusCodes) && !multipleDocumentsUploaded
			// With OCR disabled the flow moves on whatever the status or end-state settings.
			if (capture.disableOCR) {
				flowForwardOrFinish()
			} else if (showEndState) {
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
					// Failures are saved as well, so the recreated activity rethrows the same
					// error.
					storeDocFlowState(handler, t, Throwable::class.java)
				}
			}
			var errorMessage: String? = null
			var errorCode = 104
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
						// The error message comes from the response body first, then the HV error
						// message if not blank, then a generic text with the code.
						errorMessage =
							docData.responseBody?.errorMessage()
								?: t.hvError?.errorMessage.nullIfBlank()
									?: "HV error ${t.hvError?.errorCode}"
					}
				}
				// The code stays 104 unless the HV error supplies one.
				t.hvError?.errorCode?.run {
					errorCode = this
				}
			}
			processHVBridgeError("startDocFlow", t, errorCode, errorMessage)
		}
	}
}

// Builds the log tag from the calling class name, cut to 23 characters below API 26
private inline fun docFlowLogTag(fallbackClass: Class<*>?): String {
	// Inlining puts this Throwable in the caller's frame, so the first stack element names the
	// calling class.
	var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
		?: fallbackClass?.canonicalName ?: "N/A"
	val matcher = ANON_CLASS_PATTERN.matcher(tag)
	if (matcher.find()) {
		tag = matcher.replaceAll("")
	}
	return if (tag.length > 23 && Build.VERSION.SDK_INT < 26) tag.substring(0, 23) else tag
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
	val suffix = error?.localizedMessage?.let { "\n$it" } ?: ""
	HyperLogger.getInstance().log(level, "${docFlowLogTag(fallbackClass)} - $message $suffix")
	if (!isRelease() || ignoreRelease) {
		// If reflection fails the name is empty and nothing goes to logcat.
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
	// Only the first listed file is read.
	val file = if (handler.dir.listFiles().isNullOrEmpty()) null else handler.dir.listFiles()?.get(0)
	if (file != null && file.exists()) {
		// These names must match the ones storeDocFlowState writes.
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
		runCatching {
			data = handler.gson.fromJson(file.readText(), kClass)
			// The state is deleted only after parsing succeeds; on failure the file stays, the
			// error is logged and null is returned.
			handler.deleteStateDir()
			// A Throwable is kept and thrown after runCatching, since throwing inside would be
			// caught and only logged.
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
		if (data != null && data is Throwable) throw data as Throwable
	}
	return null
}

// Saves the given data as json in the handler's directory, replacing any earlier state
private inline fun storeDocFlowState(handler: HSStateHandler, data: Any, stateClass: Class<*>) {
	val gson = handler.gson
	// An HSBridgeException is written as its own class so its HV error and response are kept.
	val kClass = if (data is HSBridgeException) HSBridgeException::class.java else stateClass
	val jsonData = gson.toJson(data, kClass)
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
