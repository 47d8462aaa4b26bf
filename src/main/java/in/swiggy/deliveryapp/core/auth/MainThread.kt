package `in`.swiggy.deliveryapp.core.auth

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs the block on the main thread, after what is already queued there.
 */
fun postToMainThread(block: () -> Unit) {
    mainHandler.post(block)
}
