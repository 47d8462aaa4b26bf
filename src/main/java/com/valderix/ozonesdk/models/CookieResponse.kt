/*
 * Gson model whose JSON "value" array is read into values.
 */
package com.valderix.ozonesdk.models

import com.google.gson.annotations.SerializedName

data class CookieResponse(
  @field:SerializedName("value")
    val values: List<String>
)
