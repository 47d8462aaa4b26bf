/*
 * Plays one audio clip through an ExoPlayer, taken from a raw resource id, a file Uri or an
 * in-memory byte array. applyVolume builds a MediaSource on the calling thread, then posts the
 * prepare step to the main looper through runOnMain, as stop and reset also do. The player reports
 * back through the Player.Listener callbacks, which turn its playback states and errors into the
 * inherited state field. The player is created lazily, and every access to it here is inside a
 * runOnMain block, so it is built and used on the main thread.
 */
package `in`.swiggy.android.commons.mediaPlayer.exoPlayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import `in`.swiggy.android.commons.mediaPlayer.AudioFocusMediaPlayer
import `in`.swiggy.android.commons.mediaPlayer.MediaData
import `in`.swiggy.android.commons.mediaPlayer.PlayerState
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import timber.log.Timber

class ExoAudioPlayer(context: Context) :
    AudioFocusMediaPlayer(context),
    Player.Listener {

    /**
     * Main thread handler; player calls are posted to it.
     */
    private val mainHandler by lazy {
        Handler(context.applicationContext.mainLooper)
    }

    /**
     * Registers this class as the listener, so the player's callbacks drive state. The false
     * argument means the player does not handle audio focus itself.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context).build().also {
            it.setAudioAttributes(AudioAttributes.Builder().setContentType(2)
                .setUsage(1)
                .build(), false)
            it.addListener(this)
        }
    }

    private fun createByteArraySource(bytes: ByteArray): MediaSource {
        val byteArrayDataSource = ByteArrayDataSource(bytes)
        // The factory hands back the same ByteArrayDataSource on every call, so the bytes are read
        // whatever the media item's URI is.
        val factory =
            DataSource.Factory { byteArrayDataSource }
        // DefaultExtractorsFactory detects the container format from the bytes themselves.
        return ProgressiveMediaSource.Factory(factory, DefaultExtractorsFactory())
            .createMediaSource(MediaItem.fromUri(Uri.EMPTY))
    }

    private fun createUriSource(uri: Uri): MediaSource {
        val dataSpec = DataSpec(uri)
        // Opening the file resolves the Uri and throws if the file cannot be opened, on the
        // calling thread and outside runOnMain, so that exception reaches the caller of
        // applyVolume rather than handleError.
        val fileDataSource = FileDataSource().apply {
            open(dataSpec)
        }
        // The data source is closed even if the Uri is null, and only the resolved Uri is kept for
        // playback.
        val fileUri = try { fileDataSource.uri!! } finally { fileDataSource.close() }
        val factory = DefaultDataSourceFactory(context, "simpleAudioApp")
        return ProgressiveMediaSource.Factory(factory)
            .createMediaSource(MediaItem.fromUri(fileUri))
    }

    private fun createRawSource(resourceId: Int): MediaSource {
        val rawDataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId))
        // Opening the resource here throws at once if the id cannot be opened, before anything is
        // posted to the main thread.
        val rawResourceDataSource = RawResourceDataSource(context).apply {
            open(rawDataSpec)
        }
        val rawUri = try { rawResourceDataSource.uri!! } finally { rawResourceDataSource.close() }
        val factory = DefaultDataSourceFactory(context, "simpleAudioApp")
        return ProgressiveMediaSource.Factory(factory)
            .createMediaSource(MediaItem.fromUri(rawUri))
    }

    /**
     * Shared by onPlayerError and the catch around prepare, so both failure paths end in
     * PlayerState.ERROR.
     */
    private fun handleError(throwable: Throwable?) {
        logError(throwable)
        state = PlayerState.ERROR
    }

    private fun runOnMain(block: () -> Unit) {
        mainHandler.post {
            // Each posted block runs inside letSafely.
            letSafely {
                block()
            }
        }
    }

    override fun stop() {
        runOnMain {
            Timber.d("stt stopping media player")
            super.stop()
            // Leaves the media items in place, unlike reset.
            player.stop()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        handleError(error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // STATE_BUFFERING has no branch, so state keeps its last value while loading. For example,
        // it stays PREPARING until the first READY, which gives STARTED because playWhenReady is
        // set.
        when (playbackState) {
            ExoPlayer.STATE_IDLE -> state = PlayerState.IDLE
            ExoPlayer.STATE_READY -> if (playWhenReady) {
                state = PlayerState.STARTED
            } else {
                state = PlayerState.PREPARED
            }
            ExoPlayer.STATE_ENDED -> state = PlayerState.STOPPED
        }
    }

    override fun reset() {
        runOnMain {
            super.reset()
            // Also clears the current media, unlike stop().
            player.stop()
            player.clearMediaItems()
        }
    }

    override fun <T> applyVolume(newMedia: MediaData<T>) {
        super.applyVolume(newMedia)
        // Any other link type yields null, and then the posted block does nothing and state is
        // left unchanged.
        val mediaSrc = when (newMedia.mediaLink) {
            is Int -> createRawSource(newMedia.mediaLink as Int)
            is Uri -> createUriSource(newMedia.mediaLink as Uri)
            is ByteArray -> createByteArraySource(newMedia.mediaLink as ByteArray)
            else -> null
        }

        runOnMain {
            mediaSrc?.let { src ->
                state = PlayerState.PREPARING
                try {
                    player.apply {
                        playWhenReady = true
                        // With shouldLoop set, REPEAT_MODE_ALL replays the clip endlessly, so
                        // STATE_ENDED is never reached.
                        val source = if (newMedia.shouldLoop) {
                            repeatMode = Player.REPEAT_MODE_ALL
                            src
                        } else {
                            // A count of 3 wraps the source so that it plays three times and then
                            // ends, which gives STOPPED. With no count it plays once.
                            repeatMode = Player.REPEAT_MODE_OFF
                            // Repeat a fixed number of times when a count is given
                            newMedia.count?.let { count -> LoopingMediaSource(src, count) } ?: src
                        }
                        // The two true arguments reset the position and the player state, so a new
                        // clip starts from the beginning.
                        prepare(source, true, true)
                    }
                } catch (e: Throwable) {
                    handleError(e)
                }
            }
        }
    }
}
