/*
 * Deletes the file a URI string points to, using only the URI's path part. A missing file is
 * logged and skipped, and any exception, including a failed parse, is logged rather than thrown.
 */
package `in`.swiggy.deliveryapp.core.kotlin.extensions

import android.net.Uri
import android.text.TextUtils
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import timber.log.Timber
import java.io.File

fun deleteFileUri(fileUri: String) {
    try {
        val uri = Uri.parse(fileUri)
        val filePath = uri.path
        if (!TextUtils.isEmpty(filePath)) {
            val fileToDelete = File(filePath!!)
            if (fileToDelete.exists()) {
                Timber.d("fileUri being deleted : $fileUri")
                fileToDelete.delete()
            } else {
                Timber.d("file does not exist : $fileUri")
            }
        }
    } catch (ex: Throwable) {
        ex.logError()
    }
}
