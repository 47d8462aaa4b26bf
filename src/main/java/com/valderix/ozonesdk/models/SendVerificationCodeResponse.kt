/*
 * Response to a verification-code request, carrying the user id and session info.
 */
package com.valderix.ozonesdk.models

import com.google.gson.annotations.SerializedName

data class SendVerificationCodeResponse(
    @SerializedName("user_id") val userId: String,
    @SerializedName("session_info") val sessionInfo: String
)
