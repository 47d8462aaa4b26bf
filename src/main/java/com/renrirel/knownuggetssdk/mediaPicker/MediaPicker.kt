/*
 * Wraps the AndroidX photo picker contracts into activity launchers and turns each picker result
 * into calls on one of two callback interfaces. A caller registers a photo or video launcher,
 * later launches it with a PickVisualMediaRequest, and a private handler sorts the result into no,
 * single or multiple selection, or resolves a video URI to a file path first. Registration uses
 * registerForActivityResult, so it has to happen before the activity is started.
 */
package com.renrirel.knownuggetssdk.mediaPicker

import android.net.Uri
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.renrirel.knownuggetssdk.utils.ImageFileUtils

object MediaPicker {

    // Register PhotoPicker for a single or multiple selection
    fun registerPhotoPicker(
        activity: AppCompatActivity,
        maxItems: Long,
        callback: MediaPickResultCallback
    ): ActivityResultLauncher<PickVisualMediaRequest> {
        // A limit of exactly one uses the single-item contract, which yields a nullable Uri; any
        // other value uses the multiple-item contract with the limit converted to Int, which
        // yields a list.
        return if (maxItems == 1L) {
            // Single selection
            activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
                handleSinglePhotoResult(callback, uri)
            }
        } else {
            // Multiple selection, using PickMultipleVisualMedia
            activity.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(maxItems.toInt())) { uris ->
                handleMultiPhotoResult(callback, uris)
            }
        }
    }

    // Register VideoPicker
    fun registerVideoPicker(
        activity: AppCompatActivity,
        callback: VideoPickResultCallback
    ): ActivityResultLauncher<PickVisualMediaRequest> {
        // This contract does not restrict the media type; the request passed at launch decides
        // what the picker shows.
        return activity.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            handleVideoResult(activity, callback, uri)
        }
    }

    // Handle the result for VideoPicker
    private fun handleVideoResult(activity: AppCompatActivity, callback: VideoPickResultCallback, uri: Uri?) {
        // A null URI, such as a dismissed picker, produces no callback at all, unlike the photo
        // handlers.
        if (uri != null) {
            Log.d("VideoPicker", "Selected URI: $uri")
            var videoPath: String = ""
            try {
                videoPath = ImageFileUtils.getFilePathFromUri(activity.applicationContext, uri) ?: ""
                Log.d("videoPath", "1 $videoPath")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.d("videoPath", "2 ${uri.path.toString()}")
            // If the path lookup threw or returned null, videoPath stays empty and onVideoPicked
            // is skipped, so the caller is not notified.
            if (videoPath.isNotEmpty()) {
                callback.onVideoPicked(uri, videoPath)
            }
        }
    }

    // Handle the result for a single photo selection
    private fun handleSinglePhotoResult(callback: MediaPickResultCallback, uri: Uri?) {
        if (uri != null) {
            callback.onMediaSelected(uri)
        } else {
            callback.onNoMediaSelected()
            Log.d("PhotoPicker", "No media selected")
        }
    }

    // Handle the result for multiple photo selection
    private fun handleMultiPhotoResult(callback: MediaPickResultCallback, uris: List<Uri>?) {
        if (!uris.isNullOrEmpty()) {
            Log.d("PhotoPicker", "Selected URI: ${uris[0]}")

            // A multi-select returning one item goes to onMediaSelected, so with a limit of 5 and
            // one pick the single callback fires; only two or more items reach
            // onMultipleMediaSelected.
            if (uris.size == 1) {
                callback.onMediaSelected(uris[0])
            } else {
                // The list is copied into an ArrayList to match the callback's parameter type.
                callback.onMultipleMediaSelected(ArrayList(uris))
            }
        } else {
            callback.onNoMediaSelected()
            Log.d("PhotoPicker", "No media selected")
        }
    }

    // Callback interface for PhotoPicker
    interface MediaPickResultCallback {
        fun onNoMediaSelected()
        fun onMultipleMediaSelected(uris: ArrayList<Uri>)
        fun onMediaSelected(uri: Uri)
    }

    // Callback interface for VideoPicker
    interface VideoPickResultCallback {
        fun onVideoPicked(uri: Uri, path: String)
    }
}
