package `in`.swiggy.deliveryapp.network.api.response

import com.google.gson.annotations.SerializedName

/** The signing token for a Cloudinary upload. */
data class GenerateTokenApiResponse(@SerializedName("token") val token: String)
