package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import co.belrabex.hyperkyc.data.network.ALLOWED_FAILURE_STATUS_CODES
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class WorkflowModule(
    @SerializedName("id") private val id: String,
    @SerializedName("type") private val type: String
) : Serializable {

    @Keep
    class Properties(
        @SerializedName("showDocumentsScreen") val showDocumentsScreen: Boolean = true,
        @SerializedName("extractProfileImage") val extractProfileImage: Boolean = false,
        @SerializedName("documentsScreenTitle") val documentsScreenTitle: String = "",
        @SerializedName("skipDocConfirmation") val skipDocConfirmation: Boolean = true,
        @SerializedName("interruptionHandlingEnabled") val interruptionHandlingEnabled: List<*>? = null,
        @SerializedName("showSummaryExitConfirmation") val showSummaryExitConfirmation: Boolean = false,
        @SerializedName("retryAttemptsList") val retryAttemptsList: List<*>? = null,
        @SerializedName("preventScreenshots") val preventScreenshots: Boolean = false,
        @SerializedName("clearModuleData") val clearModuleData: Boolean = false,
        @SerializedName("openInitialCaptureScreen") val openInitialCaptureScreen: String = "",
        @SerializedName("documentsEncodingMapping") val documentsEncodingMapping: LinkedHashMap<*, *>? = null,
        @SerializedName("customDocuments") val customDocuments: HashMap<*, *>? = null,
        @SerializedName("hideOnboardingScreen") val hideOnboardingScreen: Boolean = false,
        @SerializedName("shouldReprocess") val shouldReprocess: Boolean = false,
        @SerializedName("showSplashScreen") val showSplashScreen: Boolean = false,
        @SerializedName("tags") val tags: Int? = null,
        @SerializedName("showRetryScreen") val showRetryScreen: Boolean = false,
        @SerializedName("retryScreenTimeout") val retryScreenTimeout: String? = null,
        @SerializedName("openInputScreenIfSecondaryDocSupported") val openInputScreenIfSecondaryDocSupported: Boolean = false,
        @SerializedName("youtubeVideoId") val youtubeVideoId: Long? = null,
        @SerializedName("retryDeepLinkIdX") val retryDeepLinkIdX: Long? = null,
        @SerializedName("successScreenStatus") val successScreenStatus: String? = null,
        @SerializedName("videoCaptureInclusionBbox") val videoCaptureInclusionBbox: String? = null,
        @SerializedName("modelAssetPathMappings") val modelAssetPathMappings: HashMap<*, *>? = null,
        @SerializedName("showAppStatusCheckScreen") val showAppStatusCheckScreen: Boolean = true,
        @SerializedName("defaultDocumentInSecondary") val defaultDocumentInSecondary: Boolean = false,
        @SerializedName("noOfLanguagesForVoiceAssistant") val noOfLanguagesForVoiceAssistant: Int? = null,
        val requestParams: List<*>? = null,
        val allowedFailureStatusCodes: List<*> = ALLOWED_FAILURE_STATUS_CODES,
        @SerializedName("hideReviewSubmitScreen") val hideReviewSubmitScreen: String? = "no",
        @SerializedName("serverError") val serverError: String? = null,
        @SerializedName("faceQualityConfig") val faceQualityConfig: HashMap<*, *>? = null,
        data: Data? = null,
        @SerializedName("interactionError") val interactionError: List<*>? = null,
        @SerializedName("vniSdkMode") val vniSdkMode: Int? = null,
        @SerializedName("WaitCountdown") val enableCountdown: Boolean = true,
        @SerializedName("IsCountdown") val showCountdown: Boolean = false,
        @SerializedName("flowRadioEnabled") val flowRadioEnabled: String? = null,
        @SerializedName("flowRadioDisabled") val flowRadioDisabled: String? = null,
        @SerializedName("videoFetchRetries") val videoFetchRetries: String? = null,
        @SerializedName("fileUploadRetries") val fileUploadRetries: String? = null,
        @SerializedName("retryHandler") val retryHandler: List<*>? = null,
        @SerializedName("bodyParams") val bodyParams: String = "",
        @SerializedName("flowRadioEnviron") val flowRadioEnviron: Map<*, *>? = null,
        @SerializedName("maxLanguages") val maxLanguages: Int = 3,
        @SerializedName("noOfSupportedLanguages") val noOfSupportedLanguages: Int = 3,
        @SerializedName("flowId") val statementV2Config: Map<*,*> = emptyMap<Any,Any>(),
        @SerializedName("videoStatementLMUrlConfig") val VideoStatementLMUrlConfig: VideoStatementV2API? = null,
        @SerializedName("videoStatementVDUrlConfig") val VideoStatementVDUrlConfig : VideoStatementV2API? = null,
        @SerializedName("videoStatementManualVerificationUrlConfig") val VideoStatementManualVerificationUrlConfig: VideoStatementV2API? = null,
        @SerializedName("videoStatementBSUrlConfig") val VideoStatementBSUrlConfig : VideoStatementV2API? = null,
        @SerializedName("videoStatementAutoVerificationUrlConfig") val VideoStatementAutoVerificationUrlConfig: VideoStatementV2API? = null,
        @SerializedName("v2Statement") val StatementV2 : StatementV2? = null
    ) : Serializable {

        // The data parameter is stored in a private field so it is serialized under "data" but can
        // only be read inside Properties.
        @SerializedName("data")
        private val data: Data? = data

        // toKycDocument throws NullPointerException when name, sides or type is null here and the
        // document is null or lacks that value. Only sidesConfig may end up null.
        @Keep
        data class DocumentsOverride(
            @SerializedName("name") val name: String? = null,
            @SerializedName("type") val type: String? = null,
            @SerializedName("sidesConfig") val sidesConfig: KycDocument.SidesConfig? = null,
            @SerializedName("sides") val sides: List<String>? = null
        ) : Serializable {
            // Values not overridden here are taken from the given document.
            internal fun toKycDocument(id: String, document: KycDocument? = null) =
                KycDocument(
                    id,
                    name ?: document?.name!!,
                    sides ?: document?.sides!!,
                    sidesConfig ?: document?.sidesConfig,
                    type ?: document?.type!!
                )
        }

        // name and value have no defaults, so a missing key can leave null in a non-null field, as
        // with Section. value is a var, and because this is a data class, changing it changes
        // equals and hashCode.
        @Keep
        data class RequestParam(
            @SerializedName("name") val name: String,
            @SerializedName("value") var value: String,
            @SerializedName("type") val type: String? = null
        ) : Serializable

        // LinkedHashMap keeps the query parameters in the order the keys appear in the JSON. The
        // map can be replaced after parsing because queryParams is a var.
        @Keep
        data class Data(
            @SerializedName("queryParams") var queryParams: LinkedHashMap<String, String>? = null
        ) : Serializable

        // id and components have no defaults, so there is no no-arg constructor. Gson then builds
        // Section without running the constructor, and a missing key leaves null in a field typed
        // non-null.
        @Keep
        data class Section(
            @SerializedName("id") val id: String,
            @SerializedName("components") val components: List<Component>
        ) : Serializable {
            /**
             * Every parameter has a default, so missing keys keep their defaults. Components can
             * nest through subComponents. Flags such as required, enabled and visible are stored
             * as strings, not booleans.
             */
            @Keep
            data class Component(
                @SerializedName("id") val id: String? = null,
                @SerializedName("type") val type: String? = null,
                @SerializedName("required") val required: String? = null,
                @SerializedName("enabled") val enabled: String? = null,
                @SerializedName("visible") val visible: String? = null,
                @SerializedName("dynamicHandlers") val dynamicHandlers: DynamicHandlers? = null,
                @SerializedName("subType") val subType: String? = null,
                @SerializedName("text") val text: String? = null,
                @SerializedName("loading") val loading: String? = null,
                @SerializedName("duration") val duration: String? = null,
                @SerializedName("onClick") val onClick: Handler? = null,
                @SerializedName("onChange") val onChange: Handler? = null,
                @SerializedName("onValidated") val onValidated: Handler? = null,
                @SerializedName("onComplete") val onComplete: Handler? = null,
                @SerializedName("secure") val secure: String? = null,
                @SerializedName("keyboard") val keyboard: String? = null,
                @SerializedName("validation") val validation: List<Validation>? = null,
                @SerializedName("lines") val lines: Int = 0,
                @SerializedName("blockCount") val blockCount: String? = null,
                @SerializedName("blockLength") val blockLength: String? = null,
                @SerializedName("title") val title: String? = null,
                @SerializedName("subTitle") val subTitle: String? = null,
                @SerializedName("hint") val hint: String? = null,
                @SerializedName("helperText") val helperText: String? = null,
                @SerializedName("value") val value: String? = null,
                @SerializedName("labels") val labels: LinkedHashMap<String, String>? = null,
                @SerializedName("items") val items: List<String>? = null,
                @SerializedName("format") val format: String? = null,
                @SerializedName("dateRange") val dateRange: DateRange? = null,
                @SerializedName("content") val content: String? = null,
                @SerializedName("minFileSize") val minFileSize: Long? = null,
                @SerializedName("maxFileSize") val maxFileSize: Long? = null,
                @SerializedName("pickerTitle") val pickerTitle: String? = null,
                @SerializedName("helperTextIdle") val helperTextIdle: String? = null,
                @SerializedName("helperTextActive") val helperTextActive: String? = null,
                @SerializedName("errorTextFile") val errorTextFile: String? = null,
                @SerializedName("errorTextSizeMin") val errorTextSizeMin: String? = null,
                @SerializedName("errorTextSizeMax") val errorTextSizeMax: String? = null,
                @SerializedName("allowMultipleTypes") val allowMultipleTypes: String? = null,
                @SerializedName("supportedFiles") val supportedFiles: List<SupportedFile>? = null,
                @SerializedName("subComponents") val subComponents: List<Component>? = null,
                @SerializedName("width") val width: String? = null,
                @SerializedName("height") val height: String? = null
            ) : Serializable
        }
    }
}
