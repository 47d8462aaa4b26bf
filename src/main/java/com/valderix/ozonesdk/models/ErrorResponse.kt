/*
 * Gson model of an error body: error text, numeric code and message.
 */
package com.valderix.ozonesdk.models

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @field:SerializedName("error")
    val error: String,
    @field:SerializedName("code")
    val code: Int,
    @field:SerializedName("message")
    val message: String
)
