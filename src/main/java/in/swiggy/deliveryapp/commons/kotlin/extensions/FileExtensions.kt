/*
 * Top-level helpers for deleting files by URI string, logging throwables through Timber, reading
 * JSON keys and running blocks that guard against exceptions. runSafely, letSafely, toJsonSafe and
 * deleteFileUri catch every Throwable and pass it to logError, whereas tryOrStayQuiet discards it.
 */
package `in`.swiggy.deliveryapp.commons.kotlin.extensions

import android.net.Uri
import android.text.TextUtils
import `in`.swiggy.deliveryapp.commons.utils.GsonBundle
import java.io.File
import org.json.JSONObject
import timber.log.Timber

fun deleteFileUri(fileUri: String) {
    try {
        val path = Uri.parse(fileUri).path
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            if (file.exists()) {
                Timber.d("fileUri being deleted : $fileUri")
                file.delete()
            } else {
                Timber.d("file does not exist : $fileUri")
            }
        }
    } catch (e: Throwable) {
        logError(e)
    }
}

/**
 * A null throwable is ignored; otherwise Timber logs it at error level.
 */
fun logError(e: Throwable?) = if(e != null)Timber.e(e) else {}

@JvmName("logThrowable")
fun Throwable.logError() = logError(this)

fun withBlock(block:()->Unit){

}
///for optJSONValue
fun JSONObject.optJsonValue(keyName: String): Any? {
    // A missing key gives null, but a key holding JSONObject.NULL returns that sentinel object.
    return if (has(keyName)) {
        get(keyName)
    } else {
        null
    }
}

/**
 * Runs block; anything it throws is logged, not rethrown.
 */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        logError(t)
    }
}

/**
 * The block runs only for a non-null receiver, and anything it throws is logged.
 */
inline fun <T> T?.letSafely(block: (T) -> Unit) {
    try {
        if(this!=null){
            block.invoke(this)
        }
    } catch (t: Throwable) {
        logError(t)
    }
}

fun Any.toJsonSafe(): String? {
    return try {
        GsonBundle.getGson().toJson(this)
    } catch (t: Throwable) {
        logError(t)
        null
    }
}

/**
 * Runs the block and drops anything it throws, without logging.
 */
inline fun tryOrStayQuiet(block: () -> Unit) {
    try {
        block.invoke()
    } catch (ignored: Throwable) {
    }
}
