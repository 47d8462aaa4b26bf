/*
 * Open base event naming the file URI whose upload it reports.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.event

open class ImageUploadEvent(val fileUriBeingUploaded: String)
