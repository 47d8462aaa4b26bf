/*
 * Captures raw microphone audio into a file on a background coroutine. start() sets a volatile
 * flag and launches a capture loop on the IO dispatcher. While the flag stays true, the loop reads
 * buffers from an AudioRecord and writes them to the file. stop() clears the flag, and the loop
 * exits after its current read. The finally block then stops and releases the recorder. No header
 * is written, only raw sample bytes.
 */
package co.belrabex.hyperkyc.hvsessionrecorder

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import co.belrabex.hyperkyc.utils.extensions.onDefault
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Records the microphone to [outputFile] as 16 kHz mono 16-bit PCM. */
internal class AudioRecorder(private val outputFile: File) {
    /**
     * stop() writes this flag on the caller's thread while the capture loop reads it on a worker
     * thread, so volatile is needed for the loop to see the change.
     */
    @Volatile
    private var recording = false
    private var job: Job? = null

    fun start() {
        recording = true
        job = CoroutineScope(Dispatchers.IO).launch { startRecording() }
    }

    fun stop() {
        recording = false
        job = null
    }

    private suspend fun startRecording() {
        runCatching {
            // Audio is written off the calling thread
            onDefault {
                performAudioWriting()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun performAudioWriting() {
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        val buffer = ByteArray(bufferSize)
        try {
            record.startRecording()
            outputFile.outputStream().use { out ->
                while (recording) {
                    val read = record.read(buffer, 0, buffer.size)
                    if (read > 0) out.write(buffer, 0, read)
                }
            }
        } finally {
            // stop() is wrapped so that a failure there still lets release() run.
            runCatching { record.stop() }
            record.release()
        }
    }

    private companion object {
        const val SAMPLE_RATE = 16000
    }
}
