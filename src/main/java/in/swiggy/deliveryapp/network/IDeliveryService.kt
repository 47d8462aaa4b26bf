/*
 * Declares the delivery backend's HTTP calls as a Retrofit interface. Each call returns an RxJava
 * Single of a Retrofit Response, so callers see the status code as well as the body. Most calls
 * wrap their payload in ApiResponse, and only sendLocationV2 and getDirections return a bare body
 * type. Several calls take a header map the caller fills in. The three upload methods take a URL
 * at call time instead of a fixed path.
 */
package `in`.swiggy.deliveryapp.network

import `in`.swiggy.deliveryapp.network.api.request.GeoFenceRequestBody
import `in`.swiggy.deliveryapp.network.api.request.SelfieUploadRequestBody
import `in`.swiggy.deliveryapp.network.api.request.ShipmentUrlPostRequestBody
import `in`.swiggy.deliveryapp.network.api.request.TaskMetaDataUpdateRequest
import `in`.swiggy.deliveryapp.network.api.request.direction.DirectionsRequest
import `in`.swiggy.deliveryapp.network.api.request.location.LocationSyncRequest
import `in`.swiggy.deliveryapp.network.api.response.ApiResponse
import `in`.swiggy.deliveryapp.network.api.response.ChatListResponseData
import `in`.swiggy.deliveryapp.network.api.response.GetTripsApiResponseData
import `in`.swiggy.deliveryapp.network.api.response.JobLegData
import `in`.swiggy.deliveryapp.network.api.response.TaskData
import `in`.swiggy.deliveryapp.network.api.response.direction.DirectionsResponse
import `in`.swiggy.deliveryapp.network.api.response.heatmapsv2.ZoneGuideResponse
import `in`.swiggy.deliveryapp.network.api.response.location.LocationSyncResponseData
import `in`.swiggy.deliveryapp.network.api.response.model.GeoFenceData
import `in`.swiggy.deliveryapp.network.api.response.model.HeatMapData

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface IDeliveryService {
    @GET("/api/v1/trip/assigned")
    fun getTrips(@Query("last_updated_time") lastUpdatedTime: Long):
        Single<Response<ApiResponse<GetTripsApiResponseData>>>

    @GET("/api/v1/job_leg/bulk")
    fun getJobLegs(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Query("ids") jobLegIds: List<Long>
    ): Single<Response<ApiResponse<List<JobLegData>>>>

    @GET("/api/v1/task/bulk")
    fun getTasks(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Query("ids") taskIds: List<Long>
    ): Single<Response<ApiResponse<List<TaskData>>>>

    @PUT
    fun uploadAPI(@Url url: String, @Body body: RequestBody): Single<Response<ApiResponse<Any>>>

    @Multipart
    @PUT
    fun uploadAsset(@Header("Content-Type") contentType: String, @Url url: String, @Part file: MultipartBody.Part): Single<Response<ApiResponse<Any>>>

    /**
     * Retrofit omits the Content-Encoding header when the value passed is null. The unnamed part
     * must be a MultipartBody.Part, which carries its own headers.
     */
    @Multipart
    @PUT
    fun uploadThroughSignedUrl(@Header("Content-Type") contentType: String, @Header("Content-Encoding") contentEncoding: String?, @Url url: String, @Part file: MultipartBody.Part): Single<Response<ApiResponse<Any>>>

    @POST("/api/v1/updateSafetyImage")
    fun updateSelfieImageUrl(@Body body: SelfieUploadRequestBody): Single<Response<ApiResponse<Void>>>

    @POST("/api/v1/updateShipmentImageUrl")
    fun updateShipmentImageUrl(@Body body: ShipmentUrlPostRequestBody): Single<Response<ApiResponse<Void>>>

    @POST("/api/v1/geofenceCheck")
    fun geoFenceCheck(@Body requestBody: GeoFenceRequestBody): Single<Response<ApiResponse<GeoFenceData>>>

    /**
     * Without a leading slash, this path resolves under the base URL's own path, while the other
     * paths resolve from the host root.
     */
    @POST("api/v1/task/meta_data_update")
    fun updateTaskMetaData(@Body requestBody: TaskMetaDataUpdateRequest): Single<Response<ApiResponse<Void>>>

    @GET("/api/v1/zone_guide")
    fun getHeatMapsV2(@Query("deId") deId: String): Single<Response<ApiResponse<ZoneGuideResponse>>>

    @POST("/api/track/movement")
    fun sendLocationV2(@Body body: LocationSyncRequest): Single<Response<LocationSyncResponseData>>

    /**
     * A null lastUpdatedTime leaves the query parameter off, and jobLegId is filled into the path.
     */
    @GET("/api/v1/job_leg/{jobLegId}")
    fun getJobLeg(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Path("jobLegId") jobLegId: Long, @Query("last_updated_time") lastUpdatedTime: Long?
    ): Single<Response<ApiResponse<JobLegData>>>

    @GET("/api/serviceability/v1/heatmap")
    fun getHeatMap(): Single<Response<ApiResponse<HeatMapData>>>

    @POST("/api/delivery_boy/logout")
    fun logout(@Body postBody: Map<String, String>): Single<Response<ApiResponse<Void>>>

    /**
     * A null offset omits the query parameter, and the user id travels as a header rather than in
     * the URL.
     */
    @GET("/api/decx/v2/conversations")
    fun getChatList(@Query("offset") offset: String?,
                    @Header("userid") userId: String):
        Single<Response<ApiResponse<ChatListResponseData>>>

    @POST("/directions")
    fun getDirections(@Body postBody: DirectionsRequest): Single<Response<DirectionsResponse>>

    @POST("/api/v1/task/status_update")
    fun updateTaskStatus(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Body postBody: Map<String, @JvmSuppressWildcards Any?>
    )
        : Single<Response<ApiResponse<Void>>>

    /**
     * TaskStatusUpdateWorker calls this with header values taken from task metaData, and either
     * header is omitted when null. Body values may be null, unlike those for acknowledgeJob.
     */
    @POST("/api/v1/task/lazy_update")
    fun updateTaskStatusLazily(
        @Header("Job-Type") jobType: String?,
        @Header("Service-Line-Id") serviceLineId: String?,
        @Body postBody: Map<String, @JvmSuppressWildcards Any?>
    ):
        Single<Response<ApiResponse<Void>>>

    @POST("/api/v1/job_leg/ack")
    fun acknowledgeJob(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Body postBody: Map<String, @JvmSuppressWildcards Any>
    ):
        Single<Response<ApiResponse<Void>>>

    @POST("/api/v1/job_leg/status_update")
    fun updateJobLegStatus(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Body postBody: Map<String, @JvmSuppressWildcards Any?>
    ):
        Single<Response<ApiResponse<Void>>>

    /**
     * The order id is sent as a named multipart part built from a RequestBody, next to the file
     * part.
     */
    @Multipart
    @POST("/api/delivery_boy/file-upload")
    fun uploadBillImage(
        @Part("order_id") orderId: RequestBody,
        @Part file: MultipartBody.Part
    ): Single<Response<ApiResponse<Void>>>
}
