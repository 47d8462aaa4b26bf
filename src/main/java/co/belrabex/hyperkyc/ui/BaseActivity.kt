package co.belrabex.hyperkyc.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.R
import co.belrabex.hyperkyc.data.models.HyperKycConfig
import co.belrabex.hyperkyc.data.models.result.HyperKycData
import co.belrabex.hyperkyc.data.models.result.HyperKycResult
import co.belrabex.hyperkyc.hvsessionrecorder.HVSessionRecorder
import co.belrabex.hyperkyc.ui.models.NetworkUIState
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.ui.viewmodels.MainVM
import co.belrabex.hyperlogger.HyperLogger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/** What every KYC screen shares: the config it was started with, the workflow engine and how it ends. */
internal abstract class BaseActivity : AppCompatActivity() {
    val mainVM: MainVM by viewModels()

    lateinit var hyperKycConfig: HyperKycConfig

    val hyperKycData: HyperKycData
        get() = mainVM.hyperKycData

    override fun onCreate(savedInstanceState: Bundle?) {
        // Step screens take their step in the constructor and cannot be rebuilt from saved state: one
        // restored after recreation shows loading until the workflow hands its current step again.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                runCatching { super.instantiate(classLoader, className) }.getOrElse { LoadingFragment() }
        }
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        hyperKycConfig = intent.getSerializableExtra(HyperKycConfig.ARG_KEY) as HyperKycConfig
        mainVM.hyperKycConfig = hyperKycConfig
    }

    /** Ends the screen with [status] and, for an error, its code and message. */
    fun finishWithResult(status: String, data: HyperKycData? = null, errorCode: Int? = null, errorMsg: String? = null) {
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "finishWithResult() status = $status, errorCode = $errorCode, errorMsg = $errorMsg")
        setResult(RESULT_OK, Intent().putExtra(HyperKycResult.ARG_KEY, HyperKycResult(status, data, errorCode, errorMsg)))
        finish()
    }

    /** Ends the screen with the error a capture step ran into, and the results so far. */
    fun processHVBridgeError(from: String, t: Throwable, errorCode: Int, errorMessage: String? = null) {
        logE("$from failed with $errorCode: ${errorMessage ?: t.message}")
        finishWithResult("error", hyperKycData, errorCode, errorMessage ?: t.message)
    }

    fun logE(message: String) = HyperLogger.getInstance().log(HyperLogger.Level.ERROR, "${javaClass.simpleName} - $message")

    fun hideLoadingScreen() {
        findViewById<View>(R.id.lavLoader)?.isVisible = false
        findViewById<View>(R.id.tvLoadingText)?.isVisible = false
    }

    /**
     * Loading shows the loader (with the default text when [changeLoadingTextDefault]); success
     * hands the data on; a failure goes to [onFailure], by default the retry prompt.
     */
    fun <T> NetworkUIState<T>.handleResponseStatusAndData(
        changeLoadingTextDefault: Boolean = true,
        onFailure: (String?) -> Unit = { showRetryPrompt(it) },
        onSuccess: (T) -> Unit
    ) {
        when (this) {
            is NetworkUIState.Loading -> {
                findViewById<View>(R.id.lavLoader)?.isVisible = true
                if (changeLoadingTextDefault) findViewById<TextView>(R.id.tvLoadingText)?.setText(R.string.hk_loading)
            }
            is NetworkUIState.Success -> onSuccess(data)
            is NetworkUIState.Failed -> {
                logE("config fetch failed: $errorMessage")
                onFailure(errorMessage)
            }
        }
    }

    private fun showRetryPrompt(errorMessage: String?) {
        hideLoadingScreen()
        findViewById<TextView>(R.id.tvRetryTitle)?.apply {
            setText(R.string.hk_config_load_error)
            errorMessage?.let { append("\n$it") }
            isVisible = true
        }
        findViewById<View>(R.id.btnRetry)?.isVisible = true
    }

    fun addSessionRecordingVideoUriToResult(state: WorkflowUIState.StopSessionRecording, filePath: String?, uploaded: String) {
        hyperKycData.sessionResults.removeAll { it.tag == state.tag }
        hyperKycData.sessionResults.add(HyperKycData.SessionResult(state.tag, filePath, uploaded))
    }

    /** Stops the recorder (its frames written), uploads the recording to [uploadUrl], records whether it got there and moves on. */
    fun finishSessionUpload(state: WorkflowUIState.StopSessionRecording, moduleId: String?, uploadUrl: String?, filePath: String?) =
        HVSessionRecorder.instance.stop { lifecycleScope.launch {
            val uploaded = withContext(Dispatchers.IO) {
                runCatching {
                    val file = File(filePath!!)
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("moduleId", moduleId.orEmpty())
                        .addFormDataPart("video", file.name, file.asRequestBody("video/mp4".toMediaType()))
                        .build()
                    OkHttpClient().newCall(Request.Builder().url(uploadUrl!!).post(body).build()).execute()
                        .use { it.isSuccessful }
                }.getOrDefault(false)
            }
            addSessionRecordingVideoUriToResult(state, filePath, if (uploaded) "yes" else "no")
            mainVM.flowForward()
        } }
}
