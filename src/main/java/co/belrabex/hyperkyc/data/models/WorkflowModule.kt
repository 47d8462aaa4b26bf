/*
 * Models a step-based workflow's JSON configuration so that Gson can read it and Java
 * serialization can carry it whole. A WorkflowModule is one step: its id, type and subType, the
 * ids of the steps before and after it, optional variables, and a Properties object. Properties
 * holds settings for many kinds of step, most of them nullable or defaulted, so a module's JSON
 * can give any subset. Properties nests more models: form sections and components with their
 * handlers and validations, video statement checks and API endpoints, and per-document overrides
 * that build KycDocument values. The companion objects hold string values for type, subType,
 * uiStyle and similar fields, but those fields are plain Strings, so parsing accepts other values
 * too.
 */
package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import co.belrabex.hyperkyc.data.network.ALLOWED_FAILURE_STATUS_CODES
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
     * Every parameter has a default, so Kotlin also generates a no-argument constructor; Gson uses
     * it, and keys absent from the JSON keep the defaults written here. Several names differ from
     * their keys: countries is read from "countriesSupported", documents from
     * "documentsSupported", requestParams from "requestParameters", enableCountdown from
     * "WaitCountdown", showCountdown from "IsCountdown" and statementV2Config from "flowId".
     * allowedFailureStatusCodes has no SerializedName, so Gson keys it by field name under its
     * naming policy. The star-typed maps and lists must hold serializable values for Java
     * serialization of the whole object to succeed.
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
        val statement: StatementV2? = null,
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
        val allowedFailureStatusCodes: List<*> = ALLOWED_FAILURE_STATUS_CODES,
        @SerializedName("hideReviewSubmitScreen") val hideReviewSubmitScreen: String? = "no",
        @SerializedName("serverError") val serverError: String? = null,
        @SerializedName("faceQualityConfig") val faceQualityConfig: HashMap<*, *>? = null,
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
        @SerializedName("v2Statement") val v2Statement: StatementV2? = null,
        @SerializedName("enabled") val enabled: String? = null,
        @SerializedName("showOn") val showOn: String? = null) : Serializable {

        // Configured codes followed by the default success codes, as a new list
        internal fun allowedStatusCodes() = allowedStatusCodes.orEmpty() + ALLOWED_SUCCESS_STATUS_CODES

        // Fallback works field by field: an override with only name set yields a KycDocument with
        // that name and the given document's sides, sidesConfig and type. name, sides and type are
        // forced with !!. If one of them is null here and the document is null or also lacks it,
        // toKycDocument throws NullPointerException. Only sidesConfig may end up null. Every
        // parameter is defaulted to null, so an override object in the JSON can set any subset of
        // the four keys.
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

        // name and value have no defaults, while type is optional. value is a var, so a
        // parameter's value can be replaced in place after parsing. Because this is a data class,
        // doing so also changes its equals and hashCode, so an instance must not be changed while
        // it is held in a hash-based set or used as a map key.
        @Keep
        data class RequestParam(
            @SerializedName("name") val name: String,
            @SerializedName("value") var value: String,
            @SerializedName("type") val type: String? = null
        ) : Serializable

        // Gson builds the declared LinkedHashMap and inserts entries as it reads them, so
        // iterating queryParams follows the JSON key order. Because queryParams is a var, the
        // whole map can be swapped after parsing.
        @Keep
        data class Data(
            @SerializedName("queryParams") var queryParams: LinkedHashMap<String, String>? = null
        ) : Serializable

        // id and components have no defaults and are non-null Kotlin types, so the class has no
        // no-argument constructor. useBannerId is a nullable Boolean, so an absent key stays
        // distinct from an explicit false.
        @Keep
        data class Section(
            @SerializedName("id") val id: String,
            @SerializedName("components") val components: List<Component>,
            @SerializedName("type") val type: String? = null,
            @SerializedName("useBannerId") val useBannerId: Boolean? = null,
            @SerializedName("bannerId") val bannerId: String? = null
        ) : Serializable {
            /**
             * Every field is nullable or defaulted, so Gson uses the generated no-argument
             * constructor and an absent lines key stays 0. Settings such as required, enabled,
             * visible and secure are typed String rather than Boolean, so whatever text the JSON
             * holds is kept as it is. subComponents lets components nest to any depth in this
             * model, and Java serialization walks that tree recursively.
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
            ) : Serializable {

                // Values for Component.type; since type is a plain String, a value outside this
                // list still parses without error.
                object Type {
                    const val LABEL = "label"
                    const val VERTICAL = "vertical"
                    const val HORIZONTAL = "horizontal"
                    const val TEXT = "text"
                    const val DROPDOWN = "dropdown"
                    const val DATE = "date"
                    const val IMAGE = "image"
                    const val FILE = "file"
                    const val LOADER = "loader"
                    const val CHECKBOX = "checkbox"
                    const val DIVIDER = "divider"
                    const val BUTTON = "button"
                    const val TIMER = "timer"
                }

                // The same Handler shape serves onClick, onChange, onValidated and onComplete, and
                // fills DynamicHandlers.handlers. reloadComponents allows null entries and reload
                // allows null values, so code reading either must handle null elements as well as
                // a null collection.
                @Keep
                data class Handler(
                    @SerializedName("rule") val rule: String? = null,
                    @SerializedName("nextStep") val nextStep: String? = null,
                    @SerializedName("reloadComponents") val reloadComponents: List<String?>? = null,
                    @SerializedName("reload") val reload: Map<String, ReloadProperties?>? = null,
                ) : Serializable {

                    /**
                     * Mirrors twelve Component fields with the same JSON keys and the same types,
                     * from enabled through subTitle, each defaulted to null.
                     */
                    @Keep
                    data class ReloadProperties(
                        @SerializedName("enabled") val enabled: String? = null,
                        @SerializedName("required") val required: String? = null,
                        @SerializedName("visible") val visible: String? = null,
                        @SerializedName("value") val value: String? = null,
                        @SerializedName("text") val text: String? = null,
                        @SerializedName("title") val title: String? = null,
                        @SerializedName("hint") val hint: String? = null,
                        @SerializedName("helperText") val helperText : String?=null,
                        @SerializedName("items") val items: List<String>? = null,
                        @SerializedName("labels") val labels: LinkedHashMap<String, String>? = null,
                        @SerializedName("loading")val loading:String? = null,
                        @SerializedName("subTitle") val subTitle: String? = null,
                    ) : Serializable {
                        // Returns null when every property is null, otherwise this instance.
                        fun nullIfEmpty() : ReloadProperties? {
                            // This list must name every property of the class; a property added to
                            // the class but left out here would be ignored when deciding
                            // emptiness. Empty values still count as set: a value of "" or an
                            // empty items list is non-null, so an instance holding only that is
                            // returned as itself.
                            val allNull = listOf<Any?>(
                                enabled, required, visible, value, text, title, hint, helperText, items, labels, loading, subTitle
                            ).none { it != null }

                            // Returning null lets an all-null entry be handled the same way as a
                            // reload key that maps to null, which the map's value type already
                            // permits.
                            return if (allNull) null else this
                        }
                    }
                }

                // type and value have no defaults; Validation.Type lists the values for type, and
                // errorMsg may be left out.
                @Keep
                data class Validation(
                    @SerializedName("type") val type: String,
                    @SerializedName("value") val value: String,
                    @SerializedName("errorMsg") val errorMsg: String? = null,
                ) : Serializable {
                    /**
                     * Values for Validation.type, which is a String, so other text still parses.
                     */
                    object Type {
                        const val REGEX = "regex"
                        const val RULE = "rule"
                    }
                }
                // Both bounds are nullable Ints defaulted to null, so an absent bound is distinct
                // from 0.
                @Keep
                data class DateRange(
                    @SerializedName("startMonth") val startMonth: Int? = null,
                    @SerializedName("endMonth") val endMonth: Int? = null,
                ) : Serializable

                // Grouped by component kind: Label, Divider, Timer, Text and Button match Type
                // constants by name, and their values are meant for Component.subType, which is a
                // plain String.
                object SubType {
                    object Label {
                        const val TITLE = "title"
                        const val SUBTITLE = "subTitle"
                        const val HINT = "hint"
                        const val TEXT_BLOCK = "textBlock"
                    }

                    object Divider {
                        const val OPTIONAL = "optional"
                    }

                    object Timer {
                        const val COUNTDOWN = "countdown"
                    }

                    object Text {
                        const val SINGLE_LINE = "singleLine"
                        const val MULTI_LINE = "multiLine"
                        const val BLOCKS = "blocks"
                    }

                    object Button {
                        const val PRIMARY = "primary"
                        const val SECONDARY = "secondary"
                        const val TERTIARY = "tertiary"
                    }
                }

                object State {
                    const val STATE_RUNNING = "running"
                    const val STATE_COMPLETED = "completed"
                    const val STATE_IDLE = "idle"
                }

                // Values for Component.keyboard, a String that may also hold text outside this
                // list.
                object Keyboard {
                    const val NUMBER = "number"
                    const val TEXT = "text"
                    const val EMAIL = "email"
                    const val PHONE = "phone"
                }

                // Values for Component.width and height; both are Strings, so other text parses as
                // well.
                object Dimensions {
                    const val FILL = "fill"
                    const val WRAP = "wrap"
                }

                // type, title and extensions have no defaults. enabled is @Transient, which Kotlin
                // compiles to a JVM transient field. Gson skips transient fields by default and
                // Java serialization does not write them, so enabled is runtime-only state and not
                // configuration. An instance built with this constructor starts with enabled set
                // to true.
                @Keep
                data class SupportedFile(
                    @SerializedName("type") val type: String,
                    @SerializedName("title") val title: String,
                    @SerializedName("extensions") val extensions: List<String>,
                    @SerializedName("overrideAllowedTypes") val overrideAllowedTypes: List<String>? = null,
                    @Transient var enabled: Boolean = true
                ) : Serializable {

                    /**
                     * Values for SupportedFile.type; DEFAULT_SUPPORTED_FILES writes the first two
                     * as literal strings rather than referring to these constants.
                     */
                    object Type {
                        const val IMAGES = "images"
                        const val DOCUMENTS = "documents"
                        const val VIDEOS = "videos"
                        const val AUDIOS = "audios"
                    }
                }


                // handlers has no default and is non-null in Kotlin, while children is nullable.
                @Keep
                data class DynamicHandlers(
                    @SerializedName("children") val children: List<String>? = null,
                    @SerializedName("handlers") val handlers: List<Handler>,
                ) : Serializable
            }
        }

        // displayTimer, duration and next have defaults of true, 5000 and "END_OF_STATEMENTS", but
        // captureImageAt, enable and checks do not. Kotlin therefore generates no no-argument
        // constructor for this class, unlike Properties.
        @Keep
        data class Statement(
            @SerializedName("displayTimer") val displayTimer: Boolean? = true,
            @SerializedName("duration") val duration: Int? = 5000,
            @SerializedName("captureImageAt") val captureImageAt: Int?,
            @SerializedName("enable") val enable: String?,
            @SerializedName("next") val next: String = "END_OF_STATEMENTS",
            @SerializedName("checks") val checks: Checks?
        ) : Serializable

        // Every field is a var with a default, so Gson keeps these defaults for absent keys, and
        // code can rewrite url, headers or parameters after parsing. Each construction creates a
        // fresh headers map and parameters list. allowedStatusCodes defaults to the same
        // ALLOWED_FAILURE_STATUS_CODES instance every time, whereas
        // Properties.allowedStatusCodes() appends the success codes instead.
        @Keep
        data class VideoStatementV2API(
            @SerializedName("url") var url: String = "",
            @SerializedName("headers") var headers: HashMap<String, String> = hashMapOf(),
            @SerializedName("parameters") var parameters: List<RequestParam> = arrayListOf(),
            @SerializedName("allowedStatusCodes") var allowedStatusCodes: List<Int> = ALLOWED_FAILURE_STATUS_CODES
        ) : Serializable {

            companion object {
                const val COUNTRY_CODE = "countryCode"
                const val PERFORM_TEXT_MATCH = "performTextMatch"
                const val TEXT_LANGUAGE_CODE = "textLanguageCode"
            }
        }

        // Flags here are strings, such as displayTimer defaulting to "no", unlike Statement's
        // Boolean displayTimer. checks has no default, so only type, displayTimer and duration are
        // defaulted.
        @Keep
            data class StatementV2(
                @SerializedName("type") val type: String = "text",
                @SerializedName("displayTimer"      ) val displayTimer: String = "no",
                @SerializedName("duration"      ) val duration: Int = 5000,
                @SerializedName("checks") val checks: ChecksV2?,
            ) : Serializable {
                /**
                 * Each of the four checks is nullable with no default, so a check left out of the
                 * JSON is null.
                 */
                @Keep
                data class ChecksV2(
                    @SerializedName("liveness") val liveness: CheckV2?,
                    @SerializedName("faceMatch") val faceMatch: CheckV2?,
                    @SerializedName("faceDetection") val faceDetection: CheckV2?,
                    @SerializedName("speechToTextMatch") val speechToTextMatch: CheckV2?,
                ) : Serializable {
                    /**
                     * All four fields are defaulted, so a check object that is present but missing
                     * a key gets enable "yes", allowIfCheckFailed "no", rule "yes" or
                     * maxOutOfFrameTime 2000. These flags are strings, unlike Check's Booleans.
                     */
                    @Keep
                    data class CheckV2(
                        @SerializedName("enable") val enable: String = "yes",
                        @SerializedName("allowIfCheckFailed") val allowIfCheckFailed: String = "no",
                        @SerializedName("rule") val rule: String = "yes",
                        @SerializedName("maxOutOfFrameTime") val maxOutOfFrameTime: Int = 2000
                    ) : Serializable
                }
            }

        // The speech check is keyed "speechToTextMatching" here but "speechToTextMatch" in
        // ChecksV2 and Properties, so JSON written for one shape does not fill the other.
        @Keep
        data class Checks(
            @SerializedName("restartFrom") val restartFrom: String?,
            @SerializedName("liveness") val liveness: Check?,
            @SerializedName("faceMatch") val faceMatch: Check?,
            @SerializedName("faceDetection") val faceDetection: Check?,
            @SerializedName("speechToTextMatching") val speechToTextMatching: Check?
        ) : Serializable

        // Every field is defaulted, so absent keys give isSync true, enable false,
        // maxOutOfFrameTime 0 and allowIfCheckFailed false. Compare CheckV2, which uses "yes"/"no"
        // strings and a maxOutOfFrameTime default of 2000.
        @Keep
        data class Check(
            @SerializedName("isSync") val isSync: Boolean = true,
            @SerializedName("enable") val enable: Boolean = false,
            @SerializedName("maxOutOfFrameTime") val maxOutOfFrameTime: Int = 0,
            @SerializedName("allowIfCheckFailed") val allowIfCheckFailed: Boolean = false,
        ) : Serializable
    }

    /**
     * name and path have no defaults and are non-null Kotlin types.
     */
    @Keep
    data class Variable(
        @SerializedName("name") val name: String,
        @SerializedName("path") val path: String
    ) : Serializable {
        companion object {
            const val PREFIX_RESPONSE = "response"
            const val PREFIX_HEADERS = "headers"
        }
    }

    /**
     * The TYPE_ constants are values for WorkflowModule.type. Every const val here is a
     * compile-time constant that the compiler inlines into calling code, so changing a value takes
     * effect only in code compiled again against it.
     */
    companion object {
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
         * Holds the same three strings as the deprecated constants below, written as literals
         * rather than references, so both places must change together. As an array it cannot be
         * const.
         */
        internal val END_STATES = arrayOf("approve", "decline", "manualReview")
        /**
         * The message text comes from deprecatedMsg, declared further down. Because it is a
         * compile-time constant, it can be used as an annotation argument here despite that order.
         */
        @Deprecated(deprecatedMsg)
        const val END_STATE_APPROVE = "approve"
        @Deprecated(deprecatedMsg)
        const val END_STATE_DECLINE = "decline"
        @Deprecated(deprecatedMsg)
        const val END_STATE_MANUAL_REVIEW = "manualReview"
        /**
         * Values for WorkflowModule.uiStyle, which is a String and so accepts other text too.
         */
        const val UI_STYLE_NONE = "none"
        const val UI_STYLE_POPUP = "popup"
        const val UI_STYLE_ACTION_SHEET = "actionSheet"
        const val DISMISS_TO_PARENT = "dismissToParent"

        /**
         * Annotation arguments must be compile-time constants, which is why this is const; being
         * private, it is visible only inside this companion.
         */
        private const val deprecatedMsg = "use HyperKycResult.Status, remove once clients start using new workflow config statuses"

        /**
         * Created once with the companion, so every user of this list shares the same two
         * SupportedFile objects and their mutable enabled flag: setting enabled on one is seen
         * everywhere the list is read. The type strings "images" and "documents" are literals
         * equal to SupportedFile.Type.IMAGES and DOCUMENTS rather than references, so renaming
         * those constants leaves this list unchanged.
         */
        val DEFAULT_SUPPORTED_FILES = listOf(
                Properties.Section.Component.SupportedFile("images", "Pictures or Images", listOf("jpg", "jpeg", "png")),
                Properties.Section.Component.SupportedFile("documents", "PDF document", listOf("pdf"))
        )
    }
}
