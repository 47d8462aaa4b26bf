package `in`.swiggy.deliveryapp.core.misc

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.facebook.react.bridge.ReadableMap
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig

/**
 * Hands file downloads asked for by JS to the system DownloadManager. The body names the file's
 * "url" and, optionally, its "fileName" (else the last path segment of the url); the file lands in
 * directoryPath of the public storage, under the rider's authorization unless the headers set one.
 */
class Downloader(private val context: Context, private val deProfileManager: ProfileConfig) {

    fun createRequest(directoryPath: String, headers: ReadableMap?, body: ReadableMap): DownloadManager.Request {
        val uri = Uri.parse(body.getString("url"))
        val fileName = if (body.hasKey("fileName")) body.getString("fileName") else uri.lastPathSegment
        val request = DownloadManager.Request(uri)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(directoryPath, fileName)
        val headerNames = headers?.toHashMap()?.keys ?: emptySet<String>()
        headerNames.forEach { request.addRequestHeader(it, headers!!.getString(it)) }
        val authorization = deProfileManager.getAuthorization()
        if (authorization.isNotEmpty() && headerNames.none { it.equals("Authorization", true) }) {
            request.addRequestHeader("Authorization", authorization)
        }
        return request
    }

    /** Returns the id that DownloadManager.ACTION_DOWNLOAD_COMPLETE later carries. */
    fun enqueue(request: DownloadManager.Request): Long =
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
}
