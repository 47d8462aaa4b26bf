/*
 * Contract for a player that exposes its state and state stream, audio mode and volume readings,
 * and play, stop and reset commands.
 */
package `in`.swiggy.android.commons.mediaPlayer

import io.reactivex.Flowable

interface MediaPlayerControl {

  val state: PlayerState

  val mode: Int

  val isHeadsetConnected: Boolean

  fun getStateStream(): Flowable<PlayerState>

  val volumePercent: Float

  fun <T> play(mediaData: MediaData<T>)

  fun stop()

  val isMusicActive: Boolean

  val ringerMode: Int

  fun reset()
}
