package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class WorkflowModule(
    @SerializedName("type") val type: String?,
    @SerializedName("properties") val properties: Properties?,
) : Serializable {

    /**
     * enabled and showOn are kept as raw strings, not booleans.
     */
    @Keep
    data class Properties(
        @SerializedName("sections") val sections: List<Section?>?,
        @SerializedName("enabled") val enabled: String?,
        @SerializedName("showOn") val showOn: String?,
    ) : Serializable {

        @Keep
        data class Section(
            @SerializedName("type") val type: String?,
            @SerializedName("useBannerId") val useBannerId: Boolean?,
            @SerializedName("bannerId") val bannerId: String?,
            @SerializedName("components") val components: List<Component?>?,
        ) : Serializable {

            /**
             * Every parameter has a default, so a missing JSON key leaves the field null.
             */
            @Keep
            data class Component(
                @SerializedName("type") val type: String? = null,
                @SerializedName("required") val required: String? = null,
                @SerializedName("enabled") val enabled: String? = null,
                @SerializedName("visible") val visible: String? = null,
                @SerializedName("text") val text: String? = null,
                @SerializedName("loading")val loading:String? = null,
                @SerializedName("validation") val validation: List<Validation?>? = null,
                @SerializedName("title") val title: String? = null,
                @SerializedName("subTitle") val subTitle: String? = null,
                @SerializedName("hint") val hint: String? = null,
                @SerializedName("helperText") val helperText: String? = null,
                @SerializedName("value") val value: String? = null,
                @SerializedName("labels") val labels: LinkedHashMap<String, String>? = null,
                @SerializedName("items") val items: List<String>? = null,
            ) : Serializable {

                /**
                 * Matched against Component.type as exact, case-sensitive strings.
                 */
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

                /**
                 * Map values may be null, so each entry must be checked before use.
                 */
                @Keep
                data class Handler(
                    @SerializedName("rule") val rule: String? = null,
                    @SerializedName("nextStep") val nextStep: String? = null,
                    @SerializedName("reloadComponents") val reloadComponents: List<String?>? = null,
                    @SerializedName("reload") val reload: Map<String, ReloadProperties?>? = null,
                ) : Serializable {

                    /**
                     * Field names match Component's, one for one; keep the two in step when adding
                     * a property, and add it to nullIfEmpty's list too.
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
                            // Empty collections still count as set: ReloadProperties(items =
                            // emptyList()) is returned as is, not as null. Only when all twelve
                            // fields are null does this return null.
                            val allNull = listOf<Any?>(
                                enabled, required, visible, value, text, title, hint, helperText, items, labels, loading, subTitle
                            ).none { it != null }

                            return if (allNull) null else this
                        }
                    }
                }

                /**
                 * type and value are declared non-null, but Gson fills fields reflectively and
                 * skips Kotlin's null checks, so a JSON object without these keys still yields
                 * null here.
                 */
                @Keep
                data class Validation(
                    @SerializedName("type") val type: String,
                    @SerializedName("value") val value: String,
                    @SerializedName("errorMsg") val errorMsg: String? = null,
                ) : Serializable {
                    object Type {
                        const val REGEX = "regex"
                        const val RULE = "rule"
                    }
                }
                @Keep
                data class DateRange(
                    @SerializedName("startMonth") val startMonth: Int? = null,
                    @SerializedName("endMonth") val endMonth: Int? = null,
                ) : Serializable
            }
        }
    }
}
