package `in`.swiggy.android.commons.mediaPlayer.exoPlayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.g_2
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.k_2
import com.google.android.exoplayer2.source.o_2
import com.google.android.exoplayer2.t_2
import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.upstream.r_2
import `in`.swiggy.android.commons.mediaPlayer.AudioFocusMediaPlayer
import `in`.swiggy.android.commons.mediaPlayer.MediaData
import `in`.swiggy.android.commons.mediaPlayer.PlayerState
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError

class ExoAudioPlayer(private val context: Context) :
    AudioFocusMediaPlayer(context),
    Player.EventListener {

    /**
     * Main thread handler; player calls are posted to it.
     */
    private val mainHandler by lazy {
        Handler(context.applicationContext.mainLooper)
    }

    /**
     * Every use of the player runs inside runOnMain, so it is created and driven only on the main
     * thread.
     */
    private val player: ExoPlayer by lazy {
        t_2.a(context).also {
            it.c0(com.google.android.exoplayer2.audio.e_2.b_2().b(2)
                .c(1)
                .a(), false)
            it.addListener(this)
        }
    }

    private fun createByteArraySource(bytes: ByteArray): MediaSource {
        val byteArrayDataSource = ByteArrayDataSource(bytes)
        val factory =
            DataSource.Factory { byteArrayDataSource }
        return k_2.b_2(factory)
            .d(g_2())
            .createMediaSource(Uri.EMPTY)
    }

    private fun createUriSource(uri: Uri): MediaSource {
        val dataSpec = DataSpec(uri)
        val fileDataSource = FileDataSource().apply {
            // The source must be opened before its uri is read back below, because the uri is null
            // until then.
            open(dataSpec)
        }
        val factory = r_2(context, "simpleAudioApp")
        return k_2.b_2(factory)
            .createMediaSource(fileDataSource.uri!!)
    }

    private fun createRawSource(resourceId: Int): MediaSource {
        val rawDataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId))
        val rawResourceDataSource = RawResourceDataSource(context).apply {
            open(rawDataSpec)
        }
        val factory = r_2(context, "simpleAudioApp")
        return k_2.b_2(factory)
            .createMediaSource(rawResourceDataSource.uri!!)
    }

    private fun handleError(throwable: Throwable?) {
        throwable?.logError()
        state = PlayerState.ERROR
    }

    private fun runOnMain(block: () -> Unit) {
        mainHandler.post {
            letSafely {
                block()
            }
        }
    }

    override fun stop2() {
        runOnMain {
            timber.log.a_2.a.a("stt stopping media player")
            super.stop2()
            player.stop()
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        handleError(error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            ExoPlayer.STATE_IDLE -> state = PlayerState.IDLE
            // STATE_BUFFERING has no branch and leaves state unchanged.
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
            // stop(true) also clears the current media, unlike stop() in stop2.
            player.stop(true)
        }
    }

    override fun <T> applyVolume(newMedia: MediaData<T>) {
        super.applyVolume(newMedia)
        // The data sources are opened here on the calling thread, before posting. So a missing
        // file or resource throws to the caller instead of setting ERROR through the catch below.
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
                        // When looping, count is ignored and the source repeats without end, so
                        // STATE_ENDED is not reached.
                        val source = if (newMedia.isLooping) {
                            repeatMode = Player.REPEAT_MODE_ALL
                            src
                        } else {
                            repeatMode = Player.REPEAT_MODE_OFF
                            // Repeat a fixed number of times when a count is given
                            newMedia.count?.let { count -> o_2(src, count) } ?: src
                        }
                        // Position and state are reset, so a new media never resumes from the
                        // previous one.
                        prepare(source, true, true)
                    }
                } catch (e: Throwable) {
                    handleError(e)
                }
            }
        }
    }
}
