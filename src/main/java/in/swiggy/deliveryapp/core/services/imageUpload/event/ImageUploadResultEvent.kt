/*
 * Upload event that adds the upload Result for its file URI; the annotations keep Java signatures
 * free of wildcard types.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.event

import `in`.swiggy.deliveryapp.core.misc.Result
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData

class ImageUploadResultEvent(fileUriBeingUploaded: String, val data: Result<@JvmSuppressWildcards ImageUploadData, @JvmSuppressWildcards Exception>) :
        ImageUploadEvent(fileUriBeingUploaded)
