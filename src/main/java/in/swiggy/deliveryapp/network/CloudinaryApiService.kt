/*
 * Declares the image-upload calls as a Retrofit interface. The token call gives a full URL, which
 * Retrofit uses in place of the configured base URL, and the upload posts a prebuilt multipart
 * body.
 */
package `in`.swiggy.deliveryapp.network

import `in`.swiggy.deliveryapp.network.api.response.GenerateTokenApiResponse

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CloudinaryApiService {
    @POST("/v1_1/demo-cloud/image/upload")
    fun uploadImage(@Body file: MultipartBody): Single<Response<Map<Any, Any>>>

    @GET("https://stores.example/generate-token")
    fun generateSigningToken(@Query("timestamp") timestamp: Long,
                             @Query("upload_preset") uploadPreset: String):
        Single<Response<GenerateTokenApiResponse>>

}
