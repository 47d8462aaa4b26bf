/*
 * Runs a block only in debug builds, or queues it onto the main thread's looper.
 */
package com.valderix.ozonesdk.util

import android.os.Handler
import android.os.Looper
import com.valderix.ozonesdk.BuildConfig

inline fun runIfDebug(crossinline block: () -> Unit) {
    if (BuildConfig.DEBUG) {
        block()
    }
}

fun runOnMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post { block() }
}
