package co.belrabex.hyperkyc.hvsessionrecorder

import co.belrabex.hyperkyc.utils.extensions.onDefault

internal class AudioRecorder {
    private suspend fun startRecording() {
        // Any failure while writing audio is caught and dropped here.
        runCatching {
            // Audio is written off the calling thread
            onDefault {
                performAudioWriting()
            }
        }
    }
}
