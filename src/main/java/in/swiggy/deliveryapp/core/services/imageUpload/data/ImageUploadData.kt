/*
 * Pairs an uploaded image's cloud URL with its public id.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.data

data class ImageUploadData(val cloudUrl: String, val publicId: String)
