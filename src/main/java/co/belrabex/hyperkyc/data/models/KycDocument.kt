package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A document a country supports, with the sides to capture.
 */
@Keep
data class KycDocument(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("sides") val sides: List<String>,
    @SerializedName("sidesConfig") val sidesConfig: SidesConfig? = null,
    @SerializedName("type") val type: String
) : Serializable {

    /** Per-side capture settings, keyed by side name. */
    @Keep
    data class SidesConfig(
        @SerializedName("sides") val sides: Map<String, Map<String, Any>>? = null
    ) : Serializable
}
