package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import co.belrabex.hyperkyc.data.network.ALLOWED_SUCCESS_STATUS_CODES
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class WorkflowModule(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("subType")
    val subType: String,
    @SerializedName("nextStep")
    var next: String? = null,
    @SerializedName("previousStep")
    val previous: String? = null,
    @SerializedName("properties")
    val properties: Properties? = null,
    @SerializedName("uiStyle")
    val uiStyle: String? = null,
    @SerializedName("variables")
    val variables: List<Variable>? = null
) : Serializable {

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson uses.
     * Absent booleans therefore read false and absent allowedRestarts or allowedAttempts read 0,
     * not garbage.
     */
    @Keep
    data class Properties(
        @SerializedName("captureAudio")
        val captureAudio: Boolean = false,
        @SerializedName("uploadSession")
        val uploadSession: Boolean = false,
        @SerializedName("stopModuleId")
        val stopModuleId: String? = null,
        @SerializedName("uploadIfFailed")
        val uploadIfFailed: Boolean = false,
        @SerializedName("countriesSupported")
        val countries: List<String>? = null,
        @SerializedName("allowUpload")
        val allowUpload: Boolean = false,
        @SerializedName("supportedUploadFileTypes")
        val supportedUploadFileTypes: List<String>? = null,
        @SerializedName("disableOCR")
        val disableOCR: Boolean = false,
        @SerializedName("disableBarcodeSkip")
        val disableBarcodeSkip: Boolean = false,
        @SerializedName("countryId")
        val countryId: String? = null,
        @SerializedName("documentsSupported")
        val documents: LinkedHashMap<String, List<String>>? = null,
        @SerializedName("documentsOverride")
        val documentsOverride: HashMap<String, LinkedHashMap<String, DocumentsOverride>>? = null,
        @SerializedName("showReview")
        val showReview: Boolean = false,
        @SerializedName("disableLiveness")
        val disableLiveness: Boolean = false,
        @SerializedName("videoRecording")
        val videoRecording: Boolean = false,
        @SerializedName("videoRecordingDuration")
        val videoRecordingDuration: Int? = null,
        @SerializedName("alertTextBox")
        val alertTextBox: Boolean = false,
        @SerializedName("defaultCamera")
        val defaultCamera: String? = null,
        @SerializedName("enableLookStraight")
        val enableLookStraight: Boolean = false,
        @SerializedName("captureTimeout")
        val captureTimeout: Long? = null,
        @SerializedName("faceDetectorTimeout")
        val faceDetectorTimeout: Long? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("apiType")
        val apiType: String? = null,
        @SerializedName("headers")
        val headers: HashMap<String, String>? = null,
        @SerializedName("showInstruction")
        val showInstruction: Boolean = false,
        @SerializedName("autoCapture")
        val autoCapture: Boolean = false,
        @SerializedName("autoCaptureDuration")
        val autoCaptureDuration: Int? = null,
        @SerializedName("requestParameters")
        val requestParams: List<RequestParam>? = null,
        @SerializedName("allowedStatusCodes")
        val allowedStatusCodes: List<Int>? = null,
        @SerializedName("showEndState")
        val showEndState: String? = null,
        @SerializedName("isSuccess")
        val isSuccess: String? = null,
        @SerializedName("requestBody")
        val requestBody: HashMap<String, Any>? = null,
        @SerializedName("data")
        val data: Data? = null,
        @SerializedName("sections")
        val sections: List<Section>? = null,
        @SerializedName("barcodeSkipDelay")
        val barcodeSkipDelay: Int? = null,
        @SerializedName("enableOverlay")
        val enableOverlay: Boolean = false,
        @SerializedName("validateSignature")
        val validateSignature: Boolean = false,
        @SerializedName("livenessUrl")
        val livenessUrl: String? = null,
        @SerializedName("faceMatchUrl")
        val faceMatchUrl: String? = null,
        @SerializedName("speechToTextMatchUrl")
        val speechToTextMatchUrl: String? = null,
        @SerializedName("logVideoStatementUrl")
        val logVideoStatementUrl: String? = null,
        @SerializedName("faceMatchParams")
        val faceMatchParams: List<RequestParam>? = null,
        @SerializedName("start")
        val start: String? = null,
        @SerializedName("statements")
        val statements: Map<String, Statement>? = null,
        @SerializedName("allowedRestarts")
        val allowedRestarts: Int = 0,
        @SerializedName("allowedAttempts")
        val allowedAttempts: Int = 0,
        @SerializedName("userData")
        val userData: Map<String, String>? = null,
        @SerializedName("liveness")
        val liveness: VideoStatementV2API? = null,
        @SerializedName("faceMatch")
        val faceMatch: VideoStatementV2API? = null,
        @SerializedName("speechToTextMatch")
        val speechToTextMatch: VideoStatementV2API? = null,
        @SerializedName("logVideoStatement")
        val logVideoStatement: VideoStatementV2API? = null,
        @SerializedName("videoUpload")
        val videoUpload: VideoStatementV2API? = null,
        @SerializedName("statement")
        val statement: StatementV2? = null) : Serializable {

        // Configured codes followed by the default success codes, as a new list
        internal fun allowedStatusCodes() = allowedStatusCodes!! + ALLOWED_SUCCESS_STATUS_CODES

    }

    /**
     * These strings are matched exactly and case-sensitively against values from the workflow
     * JSON, so changing one breaks configs that use the old spelling.
     */
    companion object {
        /**
         * Values compared against the module's type field.
         */
        const val TYPE_START = "start"
        const val TYPE_COUNTRY = "countries"
        const val TYPE_DOCUMENT = "document"
        const val TYPE_FACE = "face"
        const val TYPE_FORM = "form"
        const val TYPE_API = "api"
        const val TYPE_BARCODE = "barcode"
        const val TYPE_DYNAMIC_FORM = "dynamicForm"
        const val TYPE_WEBVIEW = "webview"
        const val TYPE_START_SESSION_RECORDING = "startSession"
        const val TYPE_STOP_SESSION_RECORDING = "stopSession"
        const val TYPE_VIDEO_STATEMENT = "videoStatement"
        const val TYPE_VIDEO_STATEMENT_V2 = "videoStatementV2"
        const val PREFIX_INPUTS = "inputs"
        const val PREFIX_CONDITIONAL_VARS = "conditionalVariables"
        const val PREFIX_CONDITION = "condition_"
        const val PREFIX_SDK = "sdk"
        /**
         * Holds the same three strings as the deprecated constants below, so any change must be
         * made in both places.
         */
        internal val END_STATES = arrayOf("approve", "decline", "manualReview")
        /**
         * Kept so existing callers still compile. The values must stay equal to the matching
         * END_STATES entries.
         */
        @Deprecated(deprecatedMsg)
        const val END_STATE_APPROVE = "approve"
        @Deprecated(deprecatedMsg)
        const val END_STATE_DECLINE = "decline"
        @Deprecated(deprecatedMsg)
        const val END_STATE_MANUAL_REVIEW = "manualReview"
        /**
         * Values compared against uiStyle.
         */
        const val UI_STYLE_NONE = "none"
        const val UI_STYLE_POPUP = "popup"
        const val UI_STYLE_ACTION_SHEET = "actionSheet"
        const val DISMISS_TO_PARENT = "dismissToParent"

        private const val deprecatedMsg = "use HyperKycResult.Status, remove once clients start using new workflow config statuses"

        /**
         * Extensions are written lowercase with no leading dot, so anything comparing against them
         * has to normalise a file name the same way.
         */
        val DEFAULT_SUPPORTED_FILES = listOf(
                Properties.Section.Component.SupportedFile("images", "Pictures or Images", listOf("jpg", "jpeg", "png")),
                Properties.Section.Component.SupportedFile("documents", "PDF document", listOf("pdf"))
        )
    }
}
