/*
 * Holds every result of a workflow run in typed, mutable lists that callers append to, and turns
 * capture SDK responses into stored entries. DocData.from and FaceData.from take an HVResponse,
 * keep its image URI and have parseBody turn its apiResult into a ResponseBody with Gson.
 * isSuccess on either data class defers to the nullable ResponseBody extension, which checks the
 * body's status code against the codes the caller allows.
 */
package co.belrabex.hyperkyc.data.models.result

import androidx.annotation.Keep
import co.belrabex.hypersnapsdk.objects.HVResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The results a workflow run collects, one list per module type, each result under its module's tag. */
@Keep
data class HyperKycData(
    val docResults: MutableList<DocResult> = mutableListOf(),
    val faceResults: MutableList<FaceResult> = mutableListOf(),
    val apiResults: MutableList<APIResult> = mutableListOf(),
    val formResults: MutableList<FormResult> = mutableListOf(),
    val barcodeResults: MutableList<BarcodeResult> = mutableListOf(),
    val webviewResults: MutableList<WebviewResult> = mutableListOf(),
    val sessionResults: MutableList<SessionResult> = mutableListOf(),
    val videoStatementResults: MutableList<VideoStatementResult> = mutableListOf(),
    val videoStatementV2Results: MutableList<VideoStatementV2Result> = mutableListOf()
) : Serializable {

    /** A later face result of the same module replaces the earlier one. */
    fun setFaceResult(result: FaceResult) {
        // Removing every entry with this tag before adding leaves exactly one result with the tag
        // and moves a repeated tag to the end: [A, B] plus a new A gives [B, A].
        faceResults.removeAll { it.tag == result.tag }
        faceResults.add(result)
    }

    /** The body a capture or API call answered with. */
    @Keep
    data class ResponseBody(
        @SerializedName("status") val status: String? = null,
        @SerializedName("statusCode") val statusCode: String? = null,
        @SerializedName("error") val error: String? = null,
        @SerializedName("result") val result: Result? = null
    ) : Serializable {
        @Keep
        data class Result(@SerializedName("details") val details: List<Map<String, Any>>? = null) : Serializable

        /**
         * A null error and a blank one both give null, so "" and "  " read as no error.
         */
        fun errorMessage(): String? = error?.takeIf { it.isNotBlank() }
    }

    @Keep
    data class DocData(
        val side: String?,
        val imagePath: String?,
        val responseBody: ResponseBody?
    ) : Serializable {
        fun isSuccess(allowedStatusCodes: List<Int>): Boolean = responseBody.isSuccess(allowedStatusCodes)

        companion object {
            fun from(gson: Gson, side: String?, response: HVResponse) =
                DocData(side, response.imageURI, response.parseBody(gson))
        }
    }

    @Keep
    data class FaceData(
        val imagePath: String?,
        val responseBody: ResponseBody?
    ) : Serializable {
        fun isSuccess(allowedStatusCodes: List<Int>): Boolean = responseBody.isSuccess(allowedStatusCodes)

        /**
         * Tries the body's non-blank error, then the caller's fallback, then a fixed text, so it
         * never returns null.
         */
        fun errorMessage(fallback: String? = null): String =
            responseBody?.errorMessage() ?: fallback ?: "Face capture failed!"

        companion object {
            fun from(gson: Gson, response: HVResponse) = FaceData(response.imageURI, response.parseBody(gson))
        }
    }

    @Keep data class DocResult(val tag: String, val docData: MutableList<DocData> = mutableListOf()) : Serializable
    @Keep data class FaceResult(val tag: String, val faceData: FaceData) : Serializable
    @Keep data class APIResult(val tag: String, val statusCode: Int, val body: String?) : Serializable
    @Keep data class FormResult(val tag: String?, val values: Map<String, String>) : Serializable
    @Keep data class BarcodeResult(val tag: String, val qr: String, val status: String) : Serializable
    @Keep data class WebviewResult(val tag: String, val url: String?) : Serializable
    @Keep data class SessionResult(val tag: String, val videoUri: String?, val uploaded: String) : Serializable
    @Keep data class VideoStatementResult(val tag: String, val videoUri: String?) : Serializable
    @Keep data class VideoStatementV2Result(val tag: String, val videoUri: String?) : Serializable
}

/**
 * The JSON object is written out as text and read back by Gson as a ResponseBody; a missing
 * apiResult gives a null body.
 */
private fun HVResponse.parseBody(gson: Gson): HyperKycData.ResponseBody? =
    apiResult?.let { gson.fromJson(it.toString(), HyperKycData.ResponseBody::class.java) }

/**
 * The status code is held as a string. "200" with allowed [200] is a success, while a null body, a
 * null code or a non-numeric code such as "OK" counts as a failure.
 */
private fun HyperKycData.ResponseBody?.isSuccess(allowedStatusCodes: List<Int>): Boolean =
    this?.statusCode?.toIntOrNull()?.let { it in allowedStatusCodes } ?: false
