package formatting

import java.util.Locale

/** Formats a play position given in seconds as "mm:ss", or "h:mm:ss" from one hour on. */
object TimeFormatter {
    @JvmStatic
    fun format(seconds: Float): String {
        val total = if (seconds > 0f) seconds.toInt() else 0
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.US, "%02d:%02d", m, s)
    }
}
