/*
 * Holds one playback request: a link of any type and the flags and minimum volume percentages that
 * AudioFocusMediaPlayer.play reads for focus, in-call playback and volume.
 */
package `in`.swiggy.android.commons.mediaPlayer

data class MediaData<T>(val mediaLink: T,
                        val shouldLoop: Boolean = false,
                        val shouldRequestFocusOnCall: Boolean = false,
                        val shouldRequestFocusOnMedia: Boolean = false,
                        val minimMediaSoundPercentage: Int? = null,
                        val minimMediaSoundPercentageOnHeadset: Int? = null,
                        val count: Int? = null,
                        val shouldPlayOnCall: Boolean = true)
