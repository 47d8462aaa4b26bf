package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A KYC workflow: its modules and the gate it sets on inputs, SDK versions and rooted devices.
 */
@Keep
data class WorkflowConfig(
    @SerializedName("id") val id: String? = null,
    @SerializedName("properties") val properties: Properties? = null,
    @SerializedName("modules") val modules: List<WorkflowModule>? = null
) : Serializable {

    @Keep
    data class Properties(
        /** Input name to its type: "string", "boolean" or "image". */
        @SerializedName("inputsRequired") val inputsRequired: Map<String, String>? = null,
        /** Platform ("mobile") to the SDK versions the workflow supports. */
        @SerializedName("sdkVersions") val sdkVersions: Map<String, SdkVersion>? = null,
        @SerializedName("mobile") val mobile: Mobile? = null
    ) : Serializable

    @Keep
    data class SdkVersion(
        @SerializedName("minimum") val minimum: String,
        @SerializedName("maximum") val maximum: String
    ) : Serializable

    @Keep
    data class Mobile(
        @SerializedName("exitIfRooted") val exitIfRooted: Boolean = false
    ) : Serializable
}
