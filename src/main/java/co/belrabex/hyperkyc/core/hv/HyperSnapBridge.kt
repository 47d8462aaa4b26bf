package co.belrabex.hyperkyc.core.hv

import android.app.Activity
import android.content.Context
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hypersnapsdk.HyperSnapSDK
import co.belrabex.hypersnapsdk.objects.HVError
import co.belrabex.hypersnapsdk.objects.HVResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/** A capture that the capture SDK ended with an error; the response it gave, if any, comes along. */
internal class HSBridgeException(val hvError: HVError?, val hvResponse: HVResponse?) :
    Exception(hvError?.errorMessage)

internal fun isHyperSnapSDKInitialised(): Boolean = HyperSnapSDK.getInstance().isInitialised

/** Starts the capture SDK with the config's credentials; returns the error that stops it, or null. */
internal fun initHyperSnapSDK(context: Context, config: HyperKycConfig, useLocation: Boolean): HVError? {
    if (config.appId.isBlank() || config.appKey.isBlank()) {
        return HVError(106, "appId and appKey are required")
    }
    HyperSnapSDK.getInstance().init(config.appId, config.appKey)
    return null
}

internal fun updateHyperSnapSDKConfig(config: HyperKycConfig) {
    HyperSnapSDK.getInstance().init(config.appId, config.appKey)
}

private suspend fun capture(kind: String): HVResponse = suspendCoroutine { continuation ->
    HyperSnapSDK.getInstance().capture(kind) { error, response ->
        if (error != null) continuation.resumeWithException(HSBridgeException(error, response))
        else continuation.resume(response ?: HVResponse())
    }
}

/** The barcode's text ("qr") and the capture status ("status"). */
internal suspend fun performBarcodeCapture(activity: Activity, state: WorkflowUIState.BarcodeCapture): JSONObject =
    capture("barcode").apiResult ?: JSONObject()

internal suspend fun performDocCapture(
    activity: Activity,
    transactionId: String,
    state: WorkflowUIState.DocCapture
): HVResponse = capture("document")

internal suspend fun performFaceCapture(transactionId: String, state: WorkflowUIState.FaceCapture): HVResponse =
    capture("face")
