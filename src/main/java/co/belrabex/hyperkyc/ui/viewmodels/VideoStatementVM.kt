package co.belrabex.hyperkyc.ui.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import co.belrabex.hyperkyc.data.models.WorkflowModule
import co.belrabex.hyperkyc.data.network.ALLOWED_SUCCESS_STATUS_CODES
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The video statement's checks: face detection while the statement is read (a face missing for
 * longer than [faceDetectionTimeout] fails it), then liveness of the captured selfie and its match
 * with the first statement's selfie, each by the module's API.
 */
class VideoStatementVM(application: Application) : AndroidViewModel(application) {
    enum class RequestType { LIVENESS, FACE_MATCH, SPEECH_TO_TEXT_MATCH }

    /** The outcome of one statement's checks. */
    data class StatementChecks(val liveness: Boolean, val faceMatch: Boolean, val faceDetection: Boolean)

    lateinit var videoStatementConfig: WorkflowModule.Properties

    var shouldListenForFaceDetection = true
    var faceDetectionTimer: Timer? = null
    var isFaceDetectionTimedOut = false
    var isFaceDetectionPass = false
    var isSelfieCaptured = false
    var isFirstStatement = true
    var refImageUri = ""

    private val images = mutableListOf<String>()
    private val results = mutableMapOf<RequestType, Boolean>()
    private val _statementChecks = MutableStateFlow<StatementChecks?>(null)
    val statementChecks: StateFlow<StatementChecks?> = _statementChecks

    val faceDetectionTimeout: Long
        get() = videoStatementConfig.faceDetectorTimeout ?: DEFAULT_FACE_DETECTION_TIMEOUT

    fun isFaceDetectionEnabled(): Boolean =
        videoStatementConfig.statements?.values?.any { it.checks?.faceDetection?.enable == true } == true

    fun addImage(uri: String) {
        images.add(uri)
    }

    suspend fun makeLivenessAPICall(imageUri: String) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addImage("image", imageUri).build()
        results[RequestType.LIVENESS] = sendRequest(videoStatementConfig.livenessUrl, body, RequestType.LIVENESS)
    }

    /** Matches the selfie with the reference one; ends the statement's checks. */
    suspend fun makeFaceMatchAPICall(imageUri: String) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addImage("image1", refImageUri).addImage("image2", imageUri).build()
        results[RequestType.FACE_MATCH] = sendRequest(videoStatementConfig.faceMatchUrl, body, RequestType.FACE_MATCH)
        isFirstStatement = false
        _statementChecks.value = StatementChecks(
            results[RequestType.LIVENESS] == true,
            results[RequestType.FACE_MATCH] == true,
            !isFaceDetectionEnabled() || isFaceDetectionPass
        )
    }

    /** POSTs [requestBody] to [url]; true when the server answers with a success code. No url, no check: false. */
    suspend fun sendRequest(url: String?, requestBody: RequestBody, type: RequestType): Boolean = withContext(Dispatchers.IO) {
        if (url.isNullOrBlank()) return@withContext false
        runCatching {
            OkHttpClient().newCall(Request.Builder().url(url).post(requestBody).build()).execute()
                .use { it.code in ALLOWED_SUCCESS_STATUS_CODES }
        }.getOrDefault(false)
    }

    override fun onCleared() {
        faceDetectionTimer?.cancel()
    }

    private fun MultipartBody.Builder.addImage(name: String, path: String): MultipartBody.Builder {
        val file = File(path)
        return if (file.exists()) addFormDataPart(name, file.name, file.asRequestBody("image/jpeg".toMediaType()))
        else addFormDataPart(name, path)
    }

    private companion object {
        const val DEFAULT_FACE_DETECTION_TIMEOUT = 3000L
    }
}

/** Fires when no face was seen for the timeout: the statement's face detection fails. */
class FaceDetectionTimerTask(private val vm: VideoStatementVM) : TimerTask() {
    override fun run() {
        vm.isFaceDetectionTimedOut = true
        vm.isFaceDetectionPass = false
    }
}
