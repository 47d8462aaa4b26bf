package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.LinkedHashMap

@Keep
class WorkflowModule(
    @SerializedName("id") private val id: String,
    @SerializedName("type") private val type: String,
    @SerializedName("subType") private val subType: String? = null,

    ) : Serializable {

    companion object {
        /**
         * Kept as an array, so a membership test scans all three entries; the order has no effect
         * in this code.
         */
        internal val END_STATES = arrayOf(
            Keys.END, Keys.EXIT, Keys.ABORT
        )

        /**
         * Every component whose JSON lacks "supportedFiles" shares this one list instance.
         * Changing it in place would change the default for all of them.
         */
        val DEFAULT_SUPPORTED_FILES: List<Properties.Section.Component.SupportedFile> =
            arrayListOf(
                Properties.Section.Component.SupportedFile("pdf", ""),
                Properties.Section.Component.SupportedFile("jpg", ""),
                Properties.Section.Component.SupportedFile("png", ""),
                Properties.Section.Component.SupportedFile("jpeg", ""),
                Properties.Section.Component.SupportedFile("heic", ""),
            )
    }

    /**
     * Every type reachable from these fields must also be Serializable. Otherwise Java
     * serialization of a WorkflowModule throws NotSerializableException.
     */
    @Keep
    class Properties : Serializable {

        @Keep
        class Validation : Serializable {

            @SerializedName(Keys.ERROR_TEXT)
            internal var errorText: String? = null

            @SerializedName(Keys.RULE)
            internal var rule: String? = null

            @SerializedName("arg1")
            internal var arg1: String? = null

            /**
             * Standard 31-multiplier fold, with null counting as 0. For example, errorText = null,
             * rule = "a" (hash 97) and arg1 = null gives 0, then 31*0+97 = 97, then 31*97+0 =
             * 3007.
             */
            override fun hashCode(): Int {
                var result = errorText?.hashCode() ?: 0
                result = 31 * result + (rule?.hashCode() ?: 0)
                result = 31 * result + (arg1?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Validation(errorText=$errorText, rule=$rule, arg1=$arg1)"
            }
        }

        /**
         * min, max and selectedDate are all optional. A null bound contributes 0 to the hash.
         */
        @Keep
        class DateRange : Serializable {

            @SerializedName("min")
            internal var min: Date? = null

            @SerializedName("max")
            internal var max: Date? = null

            @SerializedName("selectedDate")
            internal var selectedDate: Date? = null

            override fun hashCode(): Int {
                var result = min?.hashCode() ?: 0
                result = 31 * result + (max?.hashCode() ?: 0)
                result = 31 * result + (selectedDate?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "DateRange(min=$min, max=$max, selectedDate=$selectedDate)"
            }
        }

        @Keep
        class Handler : Serializable {

            @SerializedName("action")
            internal var action: Action? = null

            @SerializedName("target")
            internal var target: String? = null

            @SerializedName(Keys.VALUE)
            internal var value: String? = null

            override fun hashCode(): Int {
                var result = action?.hashCode() ?: 0
                result = 31 * result + (target?.hashCode() ?: 0)
                result = 31 * result + (value?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Handler(action=$action, target=$target, value=$value)"
            }
        }

        /**
         * id has no default, so Section has no no-arg constructor and Gson allocates it without
         * running one. An absent "id" stays null.
         */
        @Keep
        class Section(
            @SerializedName("id") val id: String?,
        ) : Serializable {

            /**
             * Every constructor parameter has a default, so Kotlin emits a no-arg constructor and
             * Gson runs it. A key missing from the JSON keeps the default given here, but an
             * explicit JSON null overwrites it, even on fields typed as non-null. The yes/no flags
             * are strings, not booleans.
             */
            @Keep
            class Component(
                @SerializedName("id") val id: String = "",
                @SerializedName("type") val type: String = "",
                @SerializedName("required") val required: String = "no",
                @SerializedName("enabled") val enabled: String = "yes",
                @SerializedName("visible") val visible: String = "yes",
                @SerializedName("dynamicHandlers") val dynamicHandlers: DynamicHandlers? = null,
                @SerializedName("subType") val subType: String? = null,

                @SerializedName("text") val text: String? = null,
                @SerializedName("loading") val loading: String = "no",
                @SerializedName("duration") val duration: String? = null,

                @SerializedName("onClick") val onClick: Handler? = null,
                @SerializedName("onChange") val onChange: Handler? = null,
                @SerializedName("onValidated") val onValidated: Handler? = null,
                @SerializedName("onComplete") val onComplete: Handler? = null,

                @SerializedName("secure") val secure: String = "no",
                @SerializedName("keyboard") val keyboard: String? = null,
                @SerializedName("validation") val validation: List<Validation>? = null,
                @SerializedName("lines") val lines: Int = 5,
                @SerializedName("blockCount") val blockCount: String? = "6",
                @SerializedName("blockLength") val blockLength: String? = "1",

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
                @SerializedName("allowMultipleTypes") val allowMultipleTypes: String? = "no",
                @SerializedName("supportedFiles") val supportedFiles: List<SupportedFile>? = DEFAULT_SUPPORTED_FILES,
                @SerializedName("subComponents") val subComponents: List<Component>? = null,

                @SerializedName("width") val width: String? = null,
                @SerializedName("height") val height: String? = null,

                ) : Serializable {

                // handlers has no default, so this class has no no-arg constructor and Gson builds
                // it without running one. A missing "handlers" key leaves that field null despite
                // its non-null type, and children is then null as well.
                @Keep
                data class DynamicHandlers(
                    @SerializedName("children") val children: List<String>? = null,
                    @SerializedName("handlers") val handlers: List<Handler>,
                ) : Serializable

                @Keep
                data class SupportedFile(
                    @SerializedName("format") val format: String? = null,
                    @SerializedName("maxSize") val maxSize: String? = null,
                ) : Serializable

                // Keep this field list in step with equals and toString. A field compared in
                // equals but skipped here still keeps the hash contract. A field hashed here but
                // not compared in equals breaks it.
                override fun hashCode(): Int {
                    var result = id.hashCode()
                    result = 31 * result + type.hashCode()
                    result = 31 * result + required.hashCode()
                    result = 31 * result + enabled.hashCode()
                    result = 31 * result + visible.hashCode()
                    result = 31 * result + (dynamicHandlers?.hashCode() ?: 0)
                    result = 31 * result + (subType?.hashCode() ?: 0)
                    result = 31 * result + (text?.hashCode() ?: 0)
                    result = 31 * result + loading.hashCode()
                    result = 31 * result + (duration?.hashCode() ?: 0)
                    result = 31 * result + (onClick?.hashCode() ?: 0)
                    result = 31 * result + (onChange?.hashCode() ?: 0)
                    result = 31 * result + (onValidated?.hashCode() ?: 0)
                    result = 31 * result + (onComplete?.hashCode() ?: 0)
                    result = 31 * result + secure.hashCode()
                    result = 31 * result + (keyboard?.hashCode() ?: 0)
                    result = 31 * result + (validation?.hashCode() ?: 0)
                    // lines is a non-null Int, so its value is added directly with no null
                    // fallback.
                    result = 31 * result + lines
                    result = 31 * result + (blockCount?.hashCode() ?: 0)
                    result = 31 * result + (blockLength?.hashCode() ?: 0)
                    result = 31 * result + (title?.hashCode() ?: 0)
                    result = 31 * result + (subTitle?.hashCode() ?: 0)
                    result = 31 * result + (hint?.hashCode() ?: 0)
                    result = 31 * result + (helperText?.hashCode() ?: 0)
                    result = 31 * result + (value?.hashCode() ?: 0)
                    // A map's hash is the sum of its entry hashes, so two label maps with the same
                    // entries in a different insertion order hash alike and compare equal.
                    result = 31 * result + (labels?.hashCode() ?: 0)
                    result = 31 * result + (items?.hashCode() ?: 0)
                    result = 31 * result + (format?.hashCode() ?: 0)
                    result = 31 * result + (dateRange?.hashCode() ?: 0)
                    result = 31 * result + (content?.hashCode() ?: 0)
                    result = 31 * result + (minFileSize?.hashCode() ?: 0)
                    result = 31 * result + (maxFileSize?.hashCode() ?: 0)
                    result = 31 * result + (pickerTitle?.hashCode() ?: 0)
                    result = 31 * result + (helperTextIdle?.hashCode() ?: 0)
                    result = 31 * result + (helperTextActive?.hashCode() ?: 0)
                    result = 31 * result + (errorTextFile?.hashCode() ?: 0)
                    result = 31 * result + (errorTextSizeMin?.hashCode() ?: 0)
                    result = 31 * result + (errorTextSizeMax?.hashCode() ?: 0)
                    result = 31 * result + (allowMultipleTypes?.hashCode() ?: 0)
                    result = 31 * result + (supportedFiles?.hashCode() ?: 0)
                    result = 31 * result + (subComponents?.hashCode() ?: 0)
                    result = 31 * result + (width?.hashCode() ?: 0)
                    result = 31 * result + (height?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String {
                    return "Component(id=$id, type=$type, required=$required, enabled=$enabled, visible=$visible, dynamicHandlers=$dynamicHandlers, subType=$subType, text=$text, loading=$loading, duration=$duration, onClick=$onClick, onChange=$onChange, onValidated=$onValidated, onComplete=$onComplete, secure=$secure, keyboard=$keyboard, validation=$validation, lines=$lines, blockCount=$blockCount, blockLength=$blockLength, title=$title, subTitle=$subTitle, hint=$hint, helperText=$helperText, value=$value, labels=$labels, items=$items, format=$format, dateRange=$dateRange, content=$content, minFileSize=$minFileSize, maxFileSize=$maxFileSize, pickerTitle=$pickerTitle, helperTextIdle=$helperTextIdle, helperTextActive=$helperTextActive, errorTextFile=$errorTextFile, errorTextSizeMin=$errorTextSizeMin, errorTextSizeMax=$errorTextSizeMax, allowMultipleTypes=$allowMultipleTypes, supportedFiles=$supportedFiles, subComponents=$subComponents, width=$width, height=$height)"
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    // Requires the exact same runtime class. A null other fails here, before the
                    // cast below.
                    if (javaClass != other?.javaClass) return false

                    other as Component

                    if (id != other.id) return false
                    if (type != other.type) return false
                    if (required != other.required) return false
                    if (enabled != other.enabled) return false
                    if (visible != other.visible) return false
                    if (dynamicHandlers != other.dynamicHandlers) return false
                    if (subType != other.subType) return false
                    if (text != other.text) return false
                    if (loading != other.loading) return false
                    if (duration != other.duration) return false
                    if (onClick != other.onClick) return false
                    if (onChange != other.onChange) return false
                    if (onValidated != other.onValidated) return false
                    if (onComplete != other.onComplete) return false
                    if (secure != other.secure) return false
                    if (keyboard != other.keyboard) return false
                    if (validation != other.validation) return false
                    if (lines != other.lines) return false
                    if (blockCount != other.blockCount) return false
                    if (blockLength != other.blockLength) return false
                    if (title != other.title) return false
                    if (subTitle != other.subTitle) return false
                    if (hint != other.hint) return false
                    if (helperText != other.helperText) return false
                    if (value != other.value) return false
                    if (labels != other.labels) return false
                    if (items != other.items) return false
                    if (format != other.format) return false
                    if (dateRange != other.dateRange) return false
                    if (content != other.content) return false
                    if (minFileSize != other.minFileSize) return false
                    if (maxFileSize != other.maxFileSize) return false
                    if (pickerTitle != other.pickerTitle) return false
                    if (helperTextIdle != other.helperTextIdle) return false
                    if (helperTextActive != other.helperTextActive) return false
                    if (errorTextFile != other.errorTextFile) return false
                    if (errorTextSizeMin != other.errorTextSizeMin) return false
                    if (errorTextSizeMax != other.errorTextSizeMax) return false
                    if (allowMultipleTypes != other.allowMultipleTypes) return false
                    if (supportedFiles != other.supportedFiles) return false
                    if (subComponents != other.subComponents) return false
                    if (width != other.width) return false
                    if (height != other.height) return false

                    return true
                }
            }
        }
    }
}
