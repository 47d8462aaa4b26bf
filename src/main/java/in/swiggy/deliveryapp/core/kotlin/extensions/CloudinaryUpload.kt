/*
 * Builds a signed multipart image upload and returns a Single of the parsed result.
 * uploadWithSignature passes the signature's token and timestamp to uploadImage. uploadImage reads
 * the file at the URI's path, adds the signing fields and the file part, sends the form through
 * the service's one-argument upload call, and maps the response with UploadResponseMapper.
 */
package `in`.swiggy.deliveryapp.core.kotlin.extensions

import android.net.Uri
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.CloudinarySignature
import `in`.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData
import `in`.swiggy.deliveryapp.network.CloudinaryApiService
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

fun CloudinaryApiService.uploadWithSignature(signature: CloudinarySignature, filePath: String, uploadFolder: String): Single<ImageUploadData> {
    return this.uploadImage(signature.token, signature.timestamp, filePath, uploadFolder)
}

fun CloudinaryApiService.uploadImage(token: String, timeStamp: Long,
                                     filePath: String, uploadFolder: String): Single<ImageUploadData> {
    val imageUri = Uri.parse(filePath)

    // filePath must parse to a URI that has a path, such as a file URI; otherwise the non-null
    // assertion throws before any request is built.
    val imageFile = File(imageUri.path!!)
    val mediaType = "image/jpeg".toMediaTypeOrNull()
    val body = imageFile.asRequestBody(mediaType)
    val builder = MultipartBody.Builder()
    builder.addFormDataPart("api_key", "CLOUDINARY_API_KEY_PLACEHOLDER")
    builder.addFormDataPart("signature", token)
    builder.addFormDataPart("timestamp", timeStamp.toString())
    // The uploadFolder argument is sent in the upload_preset field.
    builder.addFormDataPart("upload_preset", uploadFolder)
    builder.addFormDataPart("file", imageFile.name, body)
    return this.uploadImage(builder.build()).map(UploadResponseMapper)
}
