package co.belrabex.hyperkyc.hvsessionrecorder

import co.belrabex.hyperkyc.utils.extensions.onDefault

class HVBitmapToVideoEncoder {

    private suspend fun startEncoding() {
        // Frames are encoded off the calling thread
        onDefault {
            encode()
        }
    }
}
