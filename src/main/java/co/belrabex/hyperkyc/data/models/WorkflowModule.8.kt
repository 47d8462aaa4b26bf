package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import co.belrabex.hyperkyc.data.network.ALLOWED_FAILURE_STATUS_CODES
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every nested model implements Serializable, so each field type must be Serializable too,
 * including StatementV2, Checks and RequestParam. Otherwise Java serialization fails at runtime.
 */
@Keep
class WorkflowModule(
    @SerializedName("type") private val type: String,
    @SerializedName("nextStep") private var next: String?
) : Serializable {

    @Keep
    class Properties(
        @SerializedName("url") private val url: String,
        @SerializedName("headers") private val headers: HashMap<String, String>,
        @SerializedName("allowedStatusCodes") private val allowedStatusCodes: List<Int>,
        @SerializedName("statement") private val statement: StatementV2
    ) : Serializable {

        @Keep
        class Section : Serializable {
            @Keep
            class Component(
                @SerializedName("type") private val type: String,
                @SerializedName("enabled") private val enabled: String,
                @SerializedName("title") private val title: String
            ) : Serializable {

                /**
                 * These strings must match the JSON values exactly, and matching is
                 * case-sensitive. For example, Label.SUBTITLE is "subTitle", not "subtitle".
                 */
                object Type {
                    const val HORIZONTAL = "horizontal"
                    const val VERTICAL = "vertical"
                    const val IMAGE = "image"
                    const val LABEL = "label"
                    const val TEXT = "text"
                    const val BUTTON = "button"
                    const val DROPDOWN = "dropdown"
                    const val DATE = "date"
                    const val FILE = "file"
                    const val LOADER = "loader"
                    const val DIVIDER = "divider"
                    const val TIMER = "timer"
                    const val CHECKBOX = "checkbox"
                }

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

                object Keyboard {
                    const val NUMBER = "number"
                    /**
                     * Keyboard.TEXT and Type.TEXT share the value "text", so compare each only
                     * within its own field.
                     */
                    const val TEXT = "text"
                    const val EMAIL = "email"
                    const val PHONE = "phone"
                }

                object Dimensions {
                    const val FILL = "fill"
                    const val WRAP = "wrap"
                }

                @Keep
                data class SupportedFile(
                    @SerializedName("type") val type: String,
                    @SerializedName("title") val title: String,
                    @SerializedName("extensions") val extensions: List<String>,
                    @SerializedName("overrideAllowedTypes") val overrideAllowedTypes: List<String>? = null,
                    @Transient var enabled: Boolean = true
                ) : Serializable {

                    object Type {
                        const val IMAGES = "images"
                        const val DOCUMENTS = "documents"
                        const val VIDEOS = "videos"
                        const val AUDIOS = "audios"
                    }
                }
            }
        }

        @Keep
        data class Statement(
            @SerializedName("displayTimer") val displayTimer: Boolean? = true,
            @SerializedName("duration") val duration: Int? = 5000,
            @SerializedName("captureImageAt") val captureImageAt: Int?,
            @SerializedName("enable") val enable: String?,
            @SerializedName("next") val next: String = "END_OF_STATEMENTS",
            @SerializedName("checks") val checks: Checks?
        ) : Serializable

        @Keep
        data class VideoStatementV2API(
            @SerializedName("url") var url: String = "",
            @SerializedName("headers") var headers: HashMap<String, String> = hashMapOf(),
            @SerializedName("parameters") var parameters: List<RequestParam> = arrayListOf(),
            @SerializedName("allowedStatusCodes") var allowedStatusCodes: List<Int> = ALLOWED_FAILURE_STATUS_CODES
        ) : Serializable {

            /**
             * Names of request parameters as strings. They must match the keys expected by the
             * receiving endpoint.
             */
            companion object {
                const val COUNTRY_CODE = "countryCode"
                const val PERFORM_TEXT_MATCH = "performTextMatch"
                const val TEXT_LANGUAGE_CODE = "textLanguageCode"
            }
        }
    }
}
