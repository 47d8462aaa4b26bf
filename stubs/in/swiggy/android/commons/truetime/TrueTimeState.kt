// Part of the TrueTime SNTP client stand-in (see TrueTimeRx): the last synced SNTP time and the
// device uptime it was taken at, kept in memory and in the cache given to TrueTimeRx.
package `in`.swiggy.android.commons.truetime

import android.os.SystemClock

object TrueTimeState {

    private const val KEY_BOOT_TIME = "truetime.cached_boot_time"
    private const val KEY_DEVICE_UPTIME = "truetime.cached_device_uptime"
    private const val KEY_SNTP_TIME = "truetime.cached_sntp_time"

    @Volatile
    internal var cache: TimeStorage? = null

    @Volatile
    private var sntpTime = 0L

    @Volatile
    private var deviceUptime = 0L

    internal fun save(sntpTime: Long, deviceUptime: Long) {
        this.sntpTime = sntpTime
        this.deviceUptime = deviceUptime
        cache?.apply {
            putLong(KEY_BOOT_TIME, sntpTime - deviceUptime)
            putLong(KEY_DEVICE_UPTIME, deviceUptime)
            putLong(KEY_SNTP_TIME, sntpTime)
        }
    }

    /**
     * True once a sync is held; a cached sync taken before the last reboot (uptime now lower than
     * at the sync) does not count.
     */
    @JvmStatic
    fun isInitialized(): Boolean {
        val uptime = cachedDeviceUptime()
        return cachedSntpTime() > 0 && uptime > 0 && SystemClock.elapsedRealtime() >= uptime
    }

    @JvmStatic
    fun cachedDeviceUptime(): Long =
        if (deviceUptime > 0) deviceUptime else cache?.getLong(KEY_DEVICE_UPTIME, 0L) ?: 0L

    @JvmStatic
    fun cachedSntpTime(): Long =
        if (sntpTime > 0) sntpTime else cache?.getLong(KEY_SNTP_TIME, 0L) ?: 0L
}
