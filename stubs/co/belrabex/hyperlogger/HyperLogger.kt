// Stand-in for co.belrabex.hyperlogger.HyperLogger (the KYC SDK's logger, not served by any
// registry): a small working logger that keeps the SDK's log lines in memory, with a level each,
// and passes them on to logcat.
package co.belrabex.hyperlogger

import android.util.Log

class HyperLogger private constructor() {
    enum class Level(val priority: Int) { DEBUG(Log.DEBUG), ERROR(Log.ERROR) }

    private val lines = ArrayList<String>()

    /** Lines logged so far, oldest first, each as "LEVEL message". */
    val logs: List<String>
        get() = synchronized(lines) { lines.toList() }

    fun log(level: Level, message: String) {
        synchronized(lines) {
            if (lines.size >= MAX_LINES) lines.removeAt(0)
            lines.add("${level.name} $message")
        }
        Log.println(level.priority, TAG, message)
    }

    companion object {
        private const val TAG = "HyperLogger"
        private const val MAX_LINES = 1000

        @JvmField
        val instance: HyperLogger = HyperLogger()

        @JvmStatic
        fun getInstance(): HyperLogger = instance
    }
}
