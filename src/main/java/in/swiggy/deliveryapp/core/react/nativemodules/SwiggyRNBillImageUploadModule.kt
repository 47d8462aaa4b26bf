/*
 * Receives image upload requests from JS in two ways. Bill, feedback and shipment images are
 * passed to LazySyncQueue to be uploaded later. uploadImagesToCloudinary uploads a list right away
 * and resolves its promise with per-file success and failure maps. Each immediate upload is an Rx
 * Single held in one CompositeDisposable, which onHostDestroy clears. getConstants gives JS the
 * two folder names to pass as uploadFolder.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType
import `in`.swiggy.deliveryapp.commons.fileIO.FileStorage
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadResult
import `in`.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class SwiggyRNBillImageUploadModule(private val reactContext: ReactApplicationContext, private val lazySyncService: LazySyncQueue, private val cloudinaryService: ImageUploadService, private val fileIOService: FileStorage, private val rxSchedulers: SchedulerProvider) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * Holds the immediate-upload subscriptions. Clearing it in onHostDestroy disposes any upload
     * still running, so its promise is never settled.
     */
    private val rxSubscriptions: CompositeDisposable = CompositeDisposable()

    /**
     * JS reads these as module constants. For example, DASH_FOLDER maps to "swiggy_super_dash",
     * which the caller then passes as the uploadFolder argument.
     */
    override fun getConstants(): MutableMap<String, Any?> {
        return mutableMapOf(
                CLOUDINARY_UPLOAD_FOLDER_DASH_KEY to "swiggy_super_dash",
                CLOUDINARY_UPLOAD_FOLDER_NO_CONTACT_KEY to "no_contact_delivery"
        )
    }

    override fun getName(): String {
        return SwiggyRNBillImageUploadModule::class.java.simpleName
    }

    @ReactMethod
    fun uploadBillImage(fileUri: String, orderId: String) = if (fileUri.isBlank() || orderId.isBlank()) Unit else {
        lazySyncService.enqueueBillUpload(fileUris = fileUri, orderId = orderId)
    }

    @ReactMethod
    fun uploadFeedbackImageLazily(imageUrl: String, awsUrl: String, mimeType: String, orderId: String, taskId: String, imageQuality: String) {
        // All six values are passed on exactly as received; unlike the bill and shipment methods,
        // nothing is checked for blank values here.
        lazySyncService.enqueueFeedbackImageUpload(imageUrl, awsUrl, mimeType, orderId, taskId, imageQuality)
    }

    @ReactMethod
    fun uploadImagesToCloudinary(fileUris: ReadableArray, uploadFolder: String, promise: Promise) {
        val filesToBeUploadedList: MutableList<String> = mutableListOf()
        for (i in 0 until fileUris.size()) {
            // One non-string entry rejects the whole call before anything uploads. For example,
            // ["a.jpg", 3] is rejected at index 1 and a.jpg is not sent.
            if (fileUris.getType(i) !== ReadableType.String) {
                promise.reject(IllegalArgumentException("FileUris list is empty"))
                return
            }
            filesToBeUploadedList.add(fileUris.getString(i))
        }
        // An empty array runs the loop zero times and reaches this check, which rejects it.
        if (filesToBeUploadedList.isEmpty()) {
            promise.reject(IllegalArgumentException("FileUris list is empty"))
            return
        }
        if (uploadFolder.isBlank()) {
            promise.reject(IllegalArgumentException("uploadFolder input is empty"))
            return
        }

        // The subscription is kept so that onHostDestroy can dispose it. Uploads run on io and
        // the result is handled on computation.
        rxSubscriptions.add(cloudinaryService.uploadImages(filesToBeUploadedList, uploadFolder)
                .subscribeOn(rxSchedulers.io())
                .observeOn(rxSchedulers.computation())
                .subscribeWith(UploadResultObserver(promise))
        )
    }

    @ReactMethod
    fun uploadShipmentImageLazily(imageUrl: String, orderId: String) {
        // If either value is blank, the call does nothing and reports nothing back.
        if (imageUrl.isNotBlank() && orderId.isNotBlank()) {
            lazySyncService.enqueueShipmentImageUpload(imageUrl, orderId)
        }
    }

    /**
     * Builds the object JS receives: {successfulImageUploads: {fileUri: {url, public_id}},
     * failedImageUploads: {fileUri: message}}. Results are keyed by fileUri, so when the same URI
     * appears twice, the later result replaces the earlier one in its map.
     */
    class UploadResultObserver(private val promise: Promise) : DisposableSingleObserver<List<ImageUploadResult>>() {
        override fun onSuccess(imageUploadResults: List<ImageUploadResult>) {
            val finalResult = Arguments.createMap()
            val successfulResults = Arguments.createMap()
            val failureResults = Arguments.createMap()

            imageUploadResults.forEach {
                // The result holds either the error or the upload data.
                // A result goes into whichever maps match its non-null halves, and into neither if
                // both are null.
                it.data.error?.let { exception ->
                    failureResults.putString(it.fileUri, exception.message)
                }

                it.data.value?.let { imageUploadData ->
                    val uploadData = Arguments.createMap().apply {
                        putString("url", imageUploadData.cloudUrl)
                        putString("public_id", imageUploadData.publicId)
                    }
                    // A result with both data and an error lands in both maps under the same URI.
                    successfulResults.putMap(it.fileUri, uploadData)
                }
            }

            finalResult.putMap("successfulImageUploads", successfulResults)
            finalResult.putMap("failedImageUploads", failureResults)

            promise.resolve(finalResult)
        }

        /**
         * This runs only when the whole Single fails; failures of single files arrive through
         * onSuccess in failedImageUploads instead.
         */
        override fun onError(imageUploadError: Throwable) {
            promise.reject(imageUploadError)
        }
    }

    override fun onHostResume() {}

    override fun onHostPause() {}

    /**
     * clear disposes every running upload but leaves the container usable, so later
     * uploadImagesToCloudinary calls can still add subscriptions.
     */
    override fun onHostDestroy() {
        rxSubscriptions.clear()
    }

    companion object {
        const val CLOUDINARY_UPLOAD_FOLDER_DASH_KEY = "DASH_FOLDER"
        const val CLOUDINARY_UPLOAD_FOLDER_NO_CONTACT_KEY = "NO_CONTACT_FOLDER"
    }
}
