/*
 * States a player reports through its state property and state stream.
 */
package `in`.swiggy.android.commons.mediaPlayer

enum class PlayerState {
  IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, ERROR
}
