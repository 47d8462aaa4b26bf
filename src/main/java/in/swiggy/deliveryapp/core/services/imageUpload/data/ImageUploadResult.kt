/*
 * Ties a file URI to its upload Result; the annotations keep Java signatures free of wildcard
 * types.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.data

import `in`.swiggy.deliveryapp.core.misc.Result

data class ImageUploadResult(val fileUri: String,
                             val data: Result<@JvmSuppressWildcards ImageUploadData, @JvmSuppressWildcards Exception>)
