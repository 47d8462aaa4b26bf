package co.belrabex.hyperkyc.core.hv.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The workflow's UI colour config handed to the capture SDK: colour name to colour value.
 */
@Keep
data class HSUIConfig(
    @SerializedName("colors") val colors: Map<String, String>? = null
) : Serializable
