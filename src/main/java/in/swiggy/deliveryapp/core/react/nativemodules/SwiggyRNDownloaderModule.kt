/*
 * Bridges file downloads to React Native: `download` hands a request to `Downloader` and keeps its
 * ID, and `prefetchInternal` streams a URL into the app's files directory on an IO thread.
 * `isContentPrefetched` reports whether that file is already there. A broadcast receiver shows a
 * completion toast for the tracked download. The host lifecycle listener registered in `init` adds
 * the receiver on resume and removes it on pause. Directory and file names from JavaScript are
 * checked by `requireInFilesDir` before any path is built from them.
 */
package `in`.swiggy.deliveryapp.core.react.nativemodules

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.Toast
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation
import `in`.swiggy.deliveryapp.commons.fileIO.FileStorage
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import `in`.swiggy.deliveryapp.commons.rx.SchedulerProvider
import `in`.swiggy.deliveryapp.core.StringResources
import `in`.swiggy.deliveryapp.core.configs.profile.ProfileConfig
import `in`.swiggy.deliveryapp.core.misc.Downloader
import `in`.swiggy.deliveryapp.core.react.ReactJsonConverter
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import timber.log.Timber

@Instrumented
class SwiggyRNDownloaderModule(val reactContext: ReactApplicationContext, private val deProfileManager: ProfileConfig, internal val fileIOService: FileStorage, private val rxSchedulers: SchedulerProvider) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {


    /**
     * ID of the most recently enqueued download, 0 until the first one. Each new `download` call
     * replaces it, so only the latest download's completion shows a toast.
     */
    private var downloadId: Long = 0
    private val onDownloadComplete = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra yields -1, which does not match the initial 0, so no
            // toast is shown for it.
            val ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == ref) {
                Toast.makeText(reactApplicationContext, reactApplicationContext.getString(StringResources.download_complete), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val downloader: Downloader = Downloader(reactContext, deProfileManager)

    companion object {
        // Key under which `getConstants` exposes the absolute files-directory path to JavaScript.
        const val INTERNAL_STORAGE_PATH = "INTERNAL_STORAGE_PATH"
        /** Retries of a failed prefetch, not counting the first attempt. */
        const val PREFETCH_RETRY_COUNT = 3L
    }

    /**
     * Registering here is what makes `onHostResume` and `onHostPause` run. If it throws, the error
     * is only logged, and the completion receiver is then never registered.
     */
    init {
        try {
            reactApplicationContext.addLifecycleEventListener(this)
        } catch (e: Throwable) {
            logError(e)
        }
    }
    /**
     * `directoryPath` and `body` must be non-null. A null makes `!!` throw, and that exception,
     * like any failure in creating or enqueuing the request, is only logged. The JavaScript caller
     * gets no result either way.
     */
    @ReactMethod
    fun download(directoryPath: String?, headers: ReadableMap?, body: ReadableMap?) {
        try {
            val request = downloader.createRequest(directoryPath!!, headers, body!!)
            downloadId = downloader.enqueue(request)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun getConstants(): Map<String, Any> {
        return mapOf(
                INTERNAL_STORAGE_PATH to reactContext.filesDir.absolutePath
        )
    }
    override fun getName(): String {
        return SwiggyRNDownloaderModule::class.java.simpleName
    }

    /**
     * Canonical paths resolve `..` segments and symlinks before comparing. For example,
     * directoryName "../x" resolves outside the files directory and fails the first check.
     * fileName "a/../../b" escapes the directory and fails the second. An empty or "." fileName
     * resolves to the directory itself and also fails, while an empty directoryName is allowed
     * because it equals the base. A failed check throws `IllegalArgumentException`.
     */
    private fun requireInFilesDir(directoryName: String, fileName: String) {
        val base = reactContext.filesDir.canonicalFile
        val directory = File(base, directoryName).canonicalFile
        val file = File(directory, fileName).canonicalFile
        require(directory == base || directory.path.startsWith(base.path + File.separator)) { "Invalid directory name" }
        require(file.path.startsWith(directory.path + File.separator)) { "Invalid file name" }
    }
    @ReactMethod
    fun prefetchInternal(url: String, directoryName: String,  fileName: String,  expectedFileSize: Double, promise: Promise) {
        try {
            requireInFilesDir(directoryName, fileName)
            val filePath = reactContext.filesDir.absolutePath +"/"+ directoryName + "/"+ fileName
            // An existing file short-circuits the download. The resolved map then holds only
            // `cached`, with none of the timing keys.
            if (fileIOService.exists(filePath)){
                val fileExists = Arguments.createMap().apply { putBoolean("cached", true)  }
                promise.resolve(fileExists)
                return
            }

            val startTimeMillis = System.currentTimeMillis()
            // Starts at -1 because the callable increments it before each attempt. The first
            // attempt makes it 0, so it counts retries only: with 3 retries, at most 4 attempts
            // run and the value ends at 3 or less.
            var retryAttemptsTillNow = -1
            // The whole download runs lazily inside this callable. `retry` resubscribes after each
            // failure, so every attempt repeats the directory creation, the connection and the
            // file write from the start.
            Single.fromCallable {
                retryAttemptsTillNow++
                val filesDir = reactContext.filesDir.absolutePath
                fileIOService.createDirectory(filesDir, directoryName)

                val url = URL(url)
                val urlConnection = url.openConnection()
                // Wraps the connection in New Relic instrumentation before it is cast to
                // `HttpURLConnection`.
                val connection = URLConnectionInstrumentation.openConnection(urlConnection) as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connect()

                // `FileOutputStream` truncates an existing file, so a retry overwrites any partial
                // bytes left by the previous attempt.
                val file = File(reactContext.filesDir.absolutePath +"/"+ directoryName , fileName)
                if (!file.exists()) {
                    file.createNewFile()
                }
                val outputStream = FileOutputStream(file)
                try {
                    val responseCode = connection.responseCode
                    // For HTTP error statuses, `HttpURLConnection.getInputStream` throws. Such
                    // responses therefore fail the attempt and count toward the retries.
                    connection.inputStream.use { inputStream ->

                        val buffer = ByteArray(1024)
                        var bufferLength: Int = 0
                        var totalBytes = 0L
                        while (inputStream.read(buffer).also { bufferLength = it } != -1) {
                            totalBytes += bufferLength
                            outputStream.write(buffer, 0, bufferLength)
                        }
                        // This count is the value of `use` and of the `try`, and so the callable's
                        // result that reaches `onSuccess`.
                        totalBytes
                    }
                } finally {
                    // Runs on success and failure alike, so every attempt closes its file stream
                    // and connection before any retry.
                    outputStream.close()
                    connection.disconnect()
                }
            }
            .retry(PREFETCH_RETRY_COUNT)
            .subscribeOn(rxSchedulers.io())
            .observeOn(rxSchedulers.io())
            .subscribeWith(object : DisposableSingleObserver<Long>() {
                // The elapsed time is measured from before subscription, so it covers all attempts
                // and retry delays, not just the last one.
                fun resolveTimedResult(totalBytes: Long) {
                    val timedResult =
                        Arguments.createMap().apply {
                            putDouble("timeTookMillis", (System.currentTimeMillis() - startTimeMillis).toDouble())
                            putInt("retryAttempts", retryAttemptsTillNow)
                            putDouble("contentSizeBytes", totalBytes.toDouble())
                            putBoolean("cached", true)
                        }
                    promise.resolve(timedResult)
                }

                override fun onSuccess(totalBytes: Long) {
                    resolveTimedResult(totalBytes)
                }

                // Reached only after all retries fail. The promise is still resolved, not
                // rejected, with `cached` false, and the partially written file is deleted.
                override fun onError(e: Throwable) {
                    val timedResult = Arguments.createMap().apply { putBoolean("cached", false)  }
                    promise.resolve(timedResult)
                    fileIOService.deleteFiles(listOf(filePath)).subscribe()
                }
            })
        }catch (error: Throwable){
            // Catches only synchronous failures, such as path validation, the existence check or
            // setting up the subscription. Download errors go to `onError` instead.
            logError(error)
            ReactJsonConverter.rejectWithError(error, promise)
        }
    }

    /**
     * Resolves a plain boolean rather than the map used by `prefetchInternal`, after the same path
     * validation.
     */
    @ReactMethod
    fun isContentPrefetched(directoryName: String, fileName: String, promise: Promise) {
        try {
            requireInFilesDir(directoryName, fileName)
            val path = "${reactContext.filesDir.absolutePath}/$directoryName/$fileName"
            val fileExists = fileIOService.exists(path)
            promise.resolve(fileExists)
        } catch (error: Throwable) {
            logError(error)
            ReactJsonConverter.rejectWithError(error, promise)
        }
    }
    /**
     * The receiver stays registered only while the host is resumed. With no current activity,
     * nothing is registered.
     */
    override fun onHostResume() {
        try {
            currentActivity?.registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        } catch (e: IllegalStateException) {
            logError(e)
        }
    }
    /**
     * Pairs with `onHostResume`. With no current activity, nothing is unregistered.
     */
    override fun onHostPause() {
        try {
            currentActivity?.unregisterReceiver(onDownloadComplete)
        } catch (e: IllegalStateException) {
            logError(e)
        }
    }
    override fun onHostDestroy() {}
}
