/*
 * Models the token response: access and refresh tokens are required, while authorization and
 * cookies may be absent.
 */
package com.valderix.ozonesdk.models

import com.google.gson.annotations.SerializedName

data class ResponseWithToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("authorization") val authorization: String?=null,
    @SerializedName("cookies") val cookies: Map<String, CookieResponse>?=null
)
