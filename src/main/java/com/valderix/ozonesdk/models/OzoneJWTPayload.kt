package com.valderix.ozonesdk.models

import com.google.gson.annotations.SerializedName

/**
 * @property id - This refers to the identifier of the user
 * @property expiresAt - The token's expiry time
 * @property roles - list of roles for the user
 */
data class OzoneJWTPayload(
    @SerializedName("sub") val id: String,
    @SerializedName("roles") val roles: List<String>,
    @SerializedName("exp") val expiresAt: Long,
    @SerializedName("iat") val createdAt: Long,
    @SerializedName("name") val name: String? = null
)
