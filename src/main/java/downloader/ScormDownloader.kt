/*
 * Runs every download and unzip on one background thread, so jobs run one at a time in the order
 * given. A download streams the archive to disk, posting byte progress scaled by 99, then 100 once
 * the stream ends. Extraction reads the archive twice: once to count entries, once to write them,
 * posting progress as it goes. Any failure is logged and posted as an event.
 */
package downloader

import android.content.Context
import android.util.Log
import events.ScormFileDownloadEvent
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

/**
 * Fetches a course's SCORM archive into the app's files and unpacks it beside the archive.
 * Progress goes out on the EventBus as [ScormFileDownloadEvent] (keyed by the remote file path
 * the card holds); an unpacked archive ends with an event whose extractProgress is 100.
 */
object ScormDownloader {

    /**
     * Only unzip takes these callbacks; download passes no listener.
     */
    interface ScormDownloaderListeners {
        fun onScormDownloadProgress(progress: Int)
        fun onExtractingProgress(progress: Int)
        fun onDownloadCompleted()
    }

    private const val TAG = "ScormDownloader"
    private val executor = Executors.newSingleThreadExecutor()

    /** Downloads [url] to [destPath] in the background, then unpacks it. */
    @JvmStatic
    fun download(url: String, destPath: String, context: Context) {
        executor.execute {
            try {
                fetch(url, File(destPath))
                // Events here are keyed by the url, while unzip keys them by the archive path.
                extract(url, File(destPath), null)
            } catch (e: Exception) {
                Log.e(TAG, "download failed: $url", e)
                // Only the archive file is removed; entries already unpacked stay on disk.
                File(destPath).delete()
                // An event with zero counts and true as its last argument ends a failed job.
                EventBus.getDefault().post(ScormFileDownloadEvent(url, 0, 0, true))
            }
        }
    }

    /** Unpacks an archive already on disk into its own folder. */
    @JvmStatic
    fun unzip(zipPath: String, listener: ScormDownloaderListeners?) {
        executor.execute {
            try {
                extract(zipPath, File(zipPath), listener)
            } catch (e: Exception) {
                Log.e(TAG, "unzip failed: $zipPath", e)
                EventBus.getDefault().post(ScormFileDownloadEvent(zipPath, 0, 0, true))
            }
        }
    }

    private fun fetch(url: String, dest: File) {
        dest.parentFile?.mkdirs()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // A status outside 2xx fails the job before any file is written.
            if (connection.responseCode !in 200..299) {
                throw java.io.IOException("HTTP " + connection.responseCode)
            }
            // This is -1 when the server sends no length. In that case no percentages are posted,
            // only the final 100.
            val total = connection.contentLengthLong
            var done = 0L
            var lastPosted = -1
            connection.inputStream.use { input ->
                FileOutputStream(dest).use { output ->
                    val buffer = ByteArray(16 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0) {
                            // Scaling by 99 keeps 100 for after the stream ends. For example, 512
                            // of 1024 bytes gives 49, and each value is posted only once.
                            val percent = (done * 99 / total).toInt()
                            if (percent != lastPosted) {
                                lastPosted = percent
                                EventBus.getDefault().post(ScormFileDownloadEvent(url, percent))
                            }
                        }
                    }
                }
            }
            EventBus.getDefault().post(ScormFileDownloadEvent(url, 100))
        } finally {
            connection.disconnect()
        }
    }

    /** Unpacks [zip] into its parent folder; entries that would leave that folder are skipped. */
    private fun extract(key: String, zip: File, listener: ScormDownloaderListeners?) {
        val dir = zip.parentFile ?: throw java.io.IOException("no folder for $zip")
        // The trailing separator stops a sibling folder such as dir2 from passing the prefix test
        // for dir.
        val root = dir.canonicalPath + File.separator
        // This first pass only counts entries, so the second pass can report percentages.
        val total = ZipInputStream(zip.inputStream()).use { z -> generateSequence { z.nextEntry }.count() }
        var count = 0
        ZipInputStream(zip.inputStream()).use { z ->
            while (true) {
                val entry = z.nextEntry ?: break
                val out = File(dir, entry.name)
                // Skipped entries are not counted, so the percentages inside the loop may stop
                // short of 100.
                if (!out.canonicalPath.startsWith(root)) continue
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    // copyTo reads only to the end of the current entry.
                    FileOutputStream(out).use { z.copyTo(it) }
                }
                count++
                val percent = if (total == 0) 100 else count * 100 / total
                listener?.onExtractingProgress(percent)
                // 100 is left for the event after the loop, so it is posted only once.
                if (percent < 100) {
                    EventBus.getDefault().post(ScormFileDownloadEvent(key, 100, percent))
                }
            }
        }
        listener?.onDownloadCompleted()
        // This is sent even when some entries were skipped.
        EventBus.getDefault().post(ScormFileDownloadEvent(key, 100, 100))
    }
}
