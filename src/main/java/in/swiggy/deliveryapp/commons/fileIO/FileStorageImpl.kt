/*
 * Implements FileStorage on java.io.File: existence checks, creating one directory level, and
 * deleting a list of URI strings inside a Single. Directory creation logs and swallows any error
 * through the private runSafely, while deletion relies on deleteFileUri to log failures per file.
 */
package `in`.swiggy.deliveryapp.commons.fileIO

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Single
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.deleteFileUri
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import java.io.File
import java.util.HashMap
import okio.Buffer
import org.apache.commons.lang3.StringUtils

class FileStorageImpl(private val context: Context, private val gson: Gson) : FileStorage{
    private val sourceCache: MutableMap<String, Buffer> = HashMap()
    override fun exists(pathName: String): Boolean {
        // An empty path returns false without touching the filesystem.
        return if(StringUtils.isEmpty(pathName)){
            false
        }else File(pathName).exists()
    }

    override fun createDirectory(parentPath: String, directoryName: String) {
        runSafely {
            val file = File("${parentPath}/${directoryName}")
            // mkdir creates only the last level, so parentPath must already exist, and its false
            // result is ignored.
            if(!file.exists())
                file.mkdir()
        }
    }

    override fun deleteFiles(fileURIs: List<String>): Single<Boolean> {
        // The work runs only on subscription and always emits true, even when files are missing or
        // not deleted, because deleteFileUri catches and logs.
        return Single.fromCallable {
            for (i in fileURIs.indices) {
                deleteFileUri(fileURIs[i])
            }
            true
        }
    }
    private fun runSafely(block: () -> Unit) {
        try {
            block.invoke()
        } catch (e: Throwable) {
            logError(e)
        }
    }
}
