/*
 * Records a session by capturing the activity's whole window as frames and, optionally, the
 * microphone. start() creates a timestamped .mjpeg file in filesDir and an encoder for it. When
 * the config asks for audio, it also starts an AudioRecorder on the same path plus .pcm. It then
 * launches a capture loop, with 1000 / 5 = 200 ms between frames. Each frame is copied on the UI
 * thread, composed and scaled on a background thread, and queued back on the UI thread. stop()
 * cancels the loop and stops audio. It waits for queued frames to be written, then calls back.
 */
package co.belrabex.hyperkyc.hvsessionrecorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.TextureView
import android.view.View
import co.belrabex.hyperkyc.utils.extensions.onDefault
import co.belrabex.hyperkyc.utils.extensions.onUI
import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.data.models.SessionRecordingConfig
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Records the KYC session: the screen (with the camera preview under it) is drawn into frames at
 * [FRAMES_PER_SECOND], which the encoder writes to [filePath]; the microphone goes to a file
 * beside it when audio is asked for.
 */
class HVSessionRecorder {
    var uploadUrl: String? = null
        private set
    var filePath: String? = null
        private set
    /**
     * These three values are set from the config on each start(). stop() does not clear them, so
     * they can still be read afterwards.
     */
    var shouldUpload = false
        private set

    /** Content description of the camera preview drawn under the screen, if one is shown. */
    var cameraPreviewTag: String? = null
    /**
     * Every queued frame is scaled to this fixed 360 by 640 size, whatever the view's size or
     * aspect ratio.
     */
    private val bitmapWidth = 360
    private val bitmapHeight = 640

    private var encoder: HVBitmapToVideoEncoder? = null
    private var audioRecorder: AudioRecorder? = null
    private var recordingJob: Job? = null

    fun start(activity: Activity, config: SessionRecordingConfig) {
        val file = File(activity.filesDir, "hv_session_${System.currentTimeMillis()}.mjpeg")
        filePath = file.path
        uploadUrl = config.uploadUrl
        shouldUpload = config.uploadSession
        encoder = HVBitmapToVideoEncoder(file)
        if (config.recordAudio) audioRecorder = AudioRecorder(File(file.path + ".pcm")).also { it.start() }
        val root = activity.window.decorView.rootView
        // The cast requires the activity to be a LifecycleOwner. The loop ends when that lifecycle
        // is destroyed, as well as through stop().
        recordingJob = (activity as LifecycleOwner).lifecycleScope.launch {
            while (isActive) {
                // runCatching keeps one failed capture from ending the loop, so that frame is just
                // skipped.
                runCatching { viewToBitmap(root, captureFullScreen = true) }
                // The delay follows each capture call, so the interval is 200 ms plus however long
                // that call suspends.
                delay(1000L / FRAMES_PER_SECOND)
            }
        }
    }

    /** Stops recording; [onStopped] runs once the frames taken so far are written. */
    fun stop(onStopped: () -> Unit) {
        recordingJob?.cancel()
        recordingJob = null
        audioRecorder?.stop()
        audioRecorder = null
        encoder?.finish()
        // Once encoder is null, queueBitmap recycles any late frame instead of queuing it.
        encoder = null
        onStopped()
    }

    private fun queueBitmap(bitmap: Bitmap) {
        // When there is no encoder, before start() or after stop(), the bitmap is freed rather
        // than kept.
        encoder?.queueFrame(bitmap) ?: bitmap.recycle()
    }

    companion object {
        private const val FRAMES_PER_SECOND = 5

        @JvmStatic
        val instance: HVSessionRecorder by lazy { HVSessionRecorder() }
    }

    private suspend fun viewToBitmap(view: View, captureFullScreen: Boolean = false) {
        if (!captureFullScreen) {
            // Captures only the camera preview found by its content description
            onDefault {
                val foundViews = ArrayList<View>()
                view.findViewsWithText(foundViews, cameraPreviewTag, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
                if(foundViews.isNotEmpty()) {
                    val textureView = foundViews[0] as TextureView
                    val textureViewBitmap = textureView.bitmap
                    if (textureViewBitmap != null) {
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            textureViewBitmap,
                            bitmapWidth,
                            bitmapHeight,
                            false
                        )
                        textureViewBitmap.recycle()
                        onUI {
                            queueBitmap(scaledBitmap)
                        }
                    }

                }

            }
        } else {
            // The drawing cache has to be read on the UI thread
            onUI {
                // Enabling the cache, copying it and disabling it are done together on the UI
                // thread. createBitmap makes a copy, so the frame survives the cache being turned
                // off.
                view.isDrawingCacheEnabled = true
                view.drawingCacheBackgroundColor = Color.TRANSPARENT
                val viewBitmap = Bitmap.createBitmap(view.drawingCache)
                view.isDrawingCacheEnabled = false
                onDefault {
                    viewBitmap.setHasAlpha(true)
                    // The preview is drawn first and the screen over it, so transparent parts of
                    // the screen show the camera image.
                    val combinedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(combinedBitmap)
                    if (cameraPreviewTag != null) {
                        // Draw the camera preview below the view hierarchy at its screen position
                        val foundViews = ArrayList<View>()
                        view.findViewsWithText(foundViews, cameraPreviewTag, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
                        if (foundViews.isNotEmpty()) {
                            // The first match is cast to TextureView, so any other view type with
                            // that description throws here.
                            val textureView = foundViews[0] as TextureView
                            val textureViewBitmap = textureView.bitmap
                            if (textureViewBitmap != null) {
                                val location = intArrayOf(0, 0)
                                textureView.getLocationOnScreen(location)
                                canvas.drawBitmap(
                                    textureViewBitmap,
                                    location[0].toFloat(),
                                    location[1].toFloat(),
                                    null
                                )
                                textureViewBitmap.recycle()
                            }
                        }
                    } else {
                        // With no preview tag, white fills the areas the screen leaves
                        // transparent.
                        canvas.drawColor(Color.WHITE)
                    }
                    canvas.drawBitmap(viewBitmap, 0f, 0f, null)
                    // The scaled bitmap is filtered. Only this copy is queued, and both full-size
                    // bitmaps are freed.
                    val scaledBitmap = Bitmap.createScaledBitmap(combinedBitmap, bitmapWidth, bitmapHeight, true)
                    viewBitmap.recycle()
                    combinedBitmap.recycle()
                    onUI {
                        queueBitmap(scaledBitmap)
                    }
                }
            }
        }

    }
    object StopListener : ((File) -> Unit) {
        override fun invoke(file: File) {

        }

    }

}
