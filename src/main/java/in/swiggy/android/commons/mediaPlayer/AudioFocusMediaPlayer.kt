/*
 * Manages audio focus and the music stream volume around playback, but does not itself play any
 * media. play first releases any focus held, then reads the audio mode to decide whether to go on
 * at all and whether to request focus, and then raises the music volume to a floor taken from
 * MediaData. The held focus request (API 26+) or listener (older) is kept in fields that
 * requestAudioFocus and abandonFocus share, with the SDK level choosing the API. Each state
 * assignment is pushed to getStateStream subscribers.
 */
package `in`.swiggy.android.commons.mediaPlayer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.letSafely
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import timber.log.Timber

abstract class AudioFocusMediaPlayer(val context: Context) : MediaPlayerControl {

  private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
  private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
  private var focusRequest: AudioFocusRequest? = null
  /**
   * A PublishProcessor has no replay, so a new subscriber gets only states set after it
   * subscribes, not the current one.
   */
  private val stateProcessor: PublishProcessor<PlayerState> = PublishProcessor.create()

  /**
   * Every assignment is logged and emitted, even if it repeats the current value.
   */
  override var state: PlayerState = PlayerState.IDLE
    set(value) {
      Timber.d("stt media player new state $value")
      field = value
      stateProcessor.onNext(value)
    }

  override val mode: Int
    get() = audioManager.mode

  override val isHeadsetConnected: Boolean
    get() = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
      when (it.type) {
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES
          , AudioDeviceInfo.TYPE_WIRED_HEADSET
          , AudioDeviceInfo.TYPE_BLUETOOTH_SCO
          , AudioDeviceInfo.TYPE_USB_HEADSET
          , AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> true
        else -> false
      }
    }

  override fun getStateStream(): Flowable<PlayerState> = stateProcessor

  /**
   * Returns 0 to 100; for example, stream volume 5 of a maximum of 15 gives 33.3.
   */
  override val volumePercent: Float
    get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100f


  @Synchronized
  override fun <T> play(mediaData: MediaData<T>) {
    letSafely {
      abandonFocus(focusRequest, focusListener)
      // Ringing, in-call and communication modes all count as a call.
      val inCall = mode.let {
        it == AudioManager.MODE_RINGTONE || it == AudioManager.MODE_IN_CALL ||
            it == AudioManager.MODE_IN_COMMUNICATION
      }
      // While ringing or in a call, media plays only when it is allowed to
      if (!inCall || mediaData.shouldPlayOnCall) {
        // In normal mode, focus is requested only when other music is already active and
        // shouldRequestFocusOnMedia is set; in any call mode, shouldRequestFocusOnCall decides.
        val shouldRequestFocus = when (mode) {
          AudioManager.MODE_NORMAL ->
            audioManager.isMusicActive && mediaData.shouldRequestFocusOnMedia
          AudioManager.MODE_RINGTONE
            , AudioManager.MODE_IN_CALL
            , AudioManager.MODE_IN_COMMUNICATION -> mediaData.shouldRequestFocusOnCall
          else -> false
        }
        if (shouldRequestFocus) {
          val listener = createFocusListener(mediaData)
          requestAudioFocus(listener)
        }
        // The volume floor applies whether or not focus was requested.
        applyVolume(mediaData)
      }
    }
  }

  @Synchronized
  override fun stop() {
    letSafely {
      abandonFocus(focusRequest, focusListener)
    }
  }

  override val isMusicActive: Boolean
    get() = audioManager.isMusicActive

  @Synchronized
  override fun reset() {
    letSafely {
      abandonFocus(focusRequest, focusListener)
    }
  }

  override val ringerMode: Int
    get() = audioManager.ringerMode

  /**
   * Returns the AudioManager result code and replaces any request or listener held before; on API
   * 26+ it asks for media/music gain and accepts a delayed grant.
   */
  fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        focusRequest?.let {
          audioManager.abandonAudioFocusRequest(it)
          focusRequest = null
        }
        focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(listener).build()
        audioManager.requestAudioFocus(focusRequest!!)
    } else {
      focusListener?.let {
        audioManager.abandonAudioFocus(it)
        focusListener = null
      }
      focusListener = listener
      audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN)
    }
  }

  /**
   * The arguments are used as given and the fields are not cleared, so a later requestAudioFocus
   * abandons the same request or listener again.
   */
  fun abandonFocus(
    request: AudioFocusRequest?,
    listener: AudioManager.OnAudioFocusChangeListener?
  ) {
    letSafely {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        request?.let {
          audioManager.abandonAudioFocusRequest(it)
        }
      } else {
        listener?.let {
          audioManager.abandonAudioFocus(it)
        }
      }
    }
  }

  // Focus changes are ignored
  fun <T> createFocusListener(
    mediaData: MediaData<T>
  ): AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }


  /**
   * Only raises the volume: nothing changes when the current percentage is already at or above the
   * target.
   */
  fun setVolumePercent(percent: Int) {
    letSafely {
      // The ringer mode is set to normal, where permitted, before the volume is changed.
      letSafely {
        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
      }
      val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
      if (volumePercent < percent) {
        // Integer division rounds down; 50 percent of a maximum of 15 gives 7.
        val volumeTo = (percent * maxVolume) / 100
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
            if (volumeTo <= maxVolume) volumeTo else maxVolume, 0)
      }
    }
  }

  open fun <T> applyVolume(mediaData: MediaData<T>) {
    letSafely {
      // A null percentage for the chosen case leaves the volume untouched.
      val volumeToSet: Int? = if (isHeadsetConnected) mediaData.minimMediaSoundPercentageOnHeadset else
        mediaData
            .minimMediaSoundPercentage
      volumeToSet?.let { setVolumePercent(it) }
    }
  }
}
