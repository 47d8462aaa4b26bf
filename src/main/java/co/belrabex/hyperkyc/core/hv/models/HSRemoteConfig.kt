package co.belrabex.hyperkyc.core.hv.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The capture SDK's remote settings for the app: setting name to value. */
@Keep
data class HSRemoteConfig(
    @SerializedName("config") val config: Map<String, Any>? = null
) : Serializable
