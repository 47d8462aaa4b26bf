/*
 * Turns a Retrofit upload response into ImageUploadData. It serves as the map step of the upload
 * Single, so a non-successful or empty-body response throws NetworkFailureException with the HTTP
 * code and errors that Single.
 */
package `in`.swiggy.deliveryapp.core.kotlin.extensions

import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData
import `in`.swiggy.deliveryapp.network.exceptions.NetworkFailureException
import retrofit2.Response

object UploadResponseMapper : (Response<Map<Any, Any>>) -> ImageUploadData {
    override fun invoke(response: Response<Map<Any, Any>>): ImageUploadData {
        return if (response.isSuccessful && response.body() != null) {
            val responseBody = response.body()!!
            // A missing or non-string secure_url or public_id becomes an empty string instead of
            // failing.
            ImageUploadData(responseBody["secure_url"] as? String ?: "", responseBody["public_id"] as? String ?: "")
        } else {
            throw NetworkFailureException(response.code(), "", "")
        }
    }
}
