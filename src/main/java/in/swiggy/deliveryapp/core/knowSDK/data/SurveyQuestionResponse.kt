/*
 * Gson-mapped survey answer holding a selected position string and an untyped value.
 */
package `in`.swiggy.deliveryapp.core.knowSDK.data

import com.google.gson.annotations.SerializedName

data class SurveyQuestionResponse(
    @SerializedName("selectedPosition") var selectedPosition: String?,
    @SerializedName("value") var value: Any?,
)
