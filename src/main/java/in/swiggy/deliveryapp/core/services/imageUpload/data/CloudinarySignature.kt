/*
 * Holds an upload signing token, its timestamp and an optional upload preset.
 */
package `in`.swiggy.deliveryapp.core.services.imageUpload.data

data class CloudinarySignature(
        val token: String,
        val timestamp: Long,
        val uploadPreset: String?
)
