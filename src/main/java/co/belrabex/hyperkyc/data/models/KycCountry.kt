package co.belrabex.hyperkyc.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A country the KYC flow serves, with the documents it accepts. */
@Keep
data class KycCountry(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("region") val region: String? = null,
    @SerializedName("documents") val documents: List<KycDocument>? = null
) : Serializable
