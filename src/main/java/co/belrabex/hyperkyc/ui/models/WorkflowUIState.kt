/*
 * Each workflow step the screen can show is an immutable value built from one module's properties.
 * MainVM's uiStateOf picks the variant by module type and emits it. Only ApiCall does any work:
 * execute builds one OkHttp request from its url, headers and parameters, runs it off the main
 * thread and returns the raw Response. The other variants carry the settings their screen needs,
 * plus the module id as tag, which later keys the stored results.
 */
package co.belrabex.hyperkyc.ui.models

import android.content.Context
import co.belrabex.hyperkyc.data.models.WorkflowModule
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response

/** The step of the workflow that the screen is to show, one per module type it runs. */
internal sealed class WorkflowUIState(open val tag: String) {

    /** Calls the module's API; values in its parameters are already resolved. */
    data class ApiCall(
        override val tag: String,
        val url: String,
        val apiType: String?,
        val headers: Map<String, String>,
        val requestParams: Map<String, String>,
        val allowedStatusCodes: List<Int>
    ) : WorkflowUIState(tag) {
        /** POSTs the parameters as a form (or JSON for apiType "json"); GET sends them in the query. */
        suspend fun execute(context: Context): Response = withContext(Dispatchers.IO) {
            // Headers apply to all three branches below; each branch only sets the url, the method
            // and the body.
            val request = Request.Builder().headers(headers.toHeaders())
            // A null apiType matches neither "get" nor "json", so it falls through to the form
            // POST.
            if (apiType.equals("get", ignoreCase = true)) {
                val builder = url.toHttpUrl().newBuilder()
                // HttpUrl appends and encodes each pair, so url u with {a=1, b=2} becomes
                // u?a=1&b=2; an unparsable url makes toHttpUrl throw.
                requestParams.forEach { (k, v) -> builder.addQueryParameter(k, v) }
                request.url(builder.build()).get()
            } else if (apiType.equals("json", ignoreCase = true)) {
                // Every value stays a string in the JSON body: {n=5} is sent as {"n":"5"}.
                request.url(url).post(org.json.JSONObject(requestParams).toString()
                    .toRequestBody("application/json".toMediaType()))
            } else {
                // Any other apiType, such as "post", sends an application/x-www-form-urlencoded
                // body.
                val form = FormBody.Builder()
                requestParams.forEach { (k, v) -> form.add(k, v) }
                request.url(url).post(form.build())
            }
            // The 60-second call timeout covers the whole exchange. execute blocks, which is why
            // this runs on Dispatchers.IO. Network errors reach the caller as IOException, and the
            // caller owns the returned Response.
            OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build()
                .newCall(request.build()).execute()
        }
    }

    /**
     * textConfigs is the module's entry in MainVM.textConfigs, or null when the module has none.
     */
    data class BarcodeCapture(override val tag: String, val textConfigs: Map<String, Any>?) : WorkflowUIState(tag)

    /**
     * side comes from the module's subType; allowedStatusCodes is the module's own list or the
     * shared default.
     */
    data class DocCapture(
        override val tag: String,
        val side: String?,
        val textConfigs: Map<String, Any>?,
        val showEndState: String?,
        val isSuccess: String?,
        val allowedStatusCodes: List<Int>,
        val disableOCR: Boolean
    ) : WorkflowUIState(tag)

    data class FaceCapture(
        override val tag: String,
        val textConfigs: Map<String, Any>?,
        val showEndState: String?,
        val isSuccess: String?,
        val allowedStatusCodes: List<Int>,
        val disableLiveness: Boolean
    ) : WorkflowUIState(tag)

    /**
     * MainVM always sets showConsentScreen to true. uploadUrl gets none of the input substitution
     * that ApiCall.url gets.
     */
    data class StartSessionRecording(
        override val tag: String,
        val recordAudio: Boolean,
        val showConsentScreen: Boolean,
        val uploadSession: Boolean,
        val uploadUrl: String?,
        val stopModuleId: String?,
        val textConfigs: Map<String, Any>?
    ) : WorkflowUIState(tag)

    data class StopSessionRecording(
        override val tag: String,
        val showRecordingReview: Boolean,
        val textConfigs: Map<String, Any>?
    ) : WorkflowUIState(tag)

    /**
     * Both video statement variants carry the module's whole properties object rather than picked
     * fields.
     */
    data class VideoStatement(
        override val tag: String,
        val vsConfig: WorkflowModule.Properties,
        val textConfigs: Map<String, Any>?
    ) : WorkflowUIState(tag)

    data class VideoStatementV2(
        override val tag: String,
        val vsConfig: WorkflowModule.Properties,
        val textConfigs: Map<String, Any>?
    ) : WorkflowUIState(tag)

    /** A form module, shown as its sections' components. */
    data class Form(override val tag: String, val module: WorkflowModule) : WorkflowUIState(tag)

    /** The workflow reached an end state ("approve", "decline", "manualReview") or ran out of steps. */
    data class End(override val tag: String, val status: String) : WorkflowUIState(tag)
}
