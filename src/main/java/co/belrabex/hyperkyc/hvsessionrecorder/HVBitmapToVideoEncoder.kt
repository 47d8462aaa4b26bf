package co.belrabex.hyperkyc.hvsessionrecorder

import android.graphics.Bitmap
import co.belrabex.hyperkyc.utils.extensions.onDefault
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Writes queued frames, in order, to [outputFile] as a motion-JPEG stream (one JPEG after another). */
class HVBitmapToVideoEncoder(private val outputFile: File) {
    private val frames = ConcurrentLinkedQueue<Bitmap>()
    private val lock = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun queueFrame(bitmap: Bitmap) {
        frames.add(bitmap)
        scope.launch { startEncoding() }
    }

    /** Writes what is still queued and stops taking frames. */
    fun finish() = runBlocking { lock.withLock { encode() } }

    private suspend fun startEncoding() {
        // Frames are encoded off the calling thread
        onDefault {
            lock.withLock { encode() }
        }
    }

    private fun encode() {
        FileOutputStream(outputFile, true).use { out ->
            while (true) {
                val frame = frames.poll() ?: break
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out)
                frame.recycle()
            }
        }
    }
}
