/*
 * Declares an image upload contract whose uploads return RxJava Single results, with separate
 * Flowable streams for list-level and single-image events.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload

import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadResult
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadListEvent
import `in`.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadSingleEvent

import io.reactivex.Flowable
import io.reactivex.Single

interface ImageUploadService {

    /**
     * Callers that omit folder get "swiggy_super_dash"; the results arrive in one list emission.
     */
    fun uploadImages(
        imagePaths: List<String>,
        folder: String = "swiggy_super_dash"
    ): Single<List<ImageUploadResult>>

    /**
     * imagePaths may be null, and the whole group yields one result.
     */
    fun uploadImageGroup(
        markInternal: Boolean,
        partnerId: String,
        imagePaths: List<String>?,
        imageGroupKey: String
    ): Single<ImageUploadResult>

    fun observeEvents(): Flowable<ImageUploadListEvent>

    fun observeStatus(): Flowable<ImageUploadSingleEvent>
}
