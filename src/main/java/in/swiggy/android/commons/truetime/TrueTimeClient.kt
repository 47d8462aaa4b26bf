/*
 * Maps the device's monotonic elapsed-realtime clock onto SNTP-synced wall time. initialize must
 * run first: it stores the context, builds a TrueTimeRx backed by SharedPrefsTimeStorage and
 * schedules a fetch 500 ms later. That fetch fires on the io scheduler, checks connectivity and
 * blocks on the TrueTimeRx sync. Reads go through now, which offsets the current elapsed time
 * against the uptime and SNTP time held by TrueTimeState, returning null and queueing another
 * fetch while those values are missing.
 */
package `in`.swiggy.android.commons.truetime

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import `in`.swiggy.deliveryapp.commons.kotlin.extensions.logError
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * [now] returns null until an SNTP sync has completed.
 */
@SuppressLint("StaticFieldLeak")
object TrueTimeClient : TrueTimeSource {

    private val TAG: String = TrueTimeClient::class.java.simpleName

    private lateinit var appContext: Context
    private lateinit var trueTimeRx: TrueTimeRx
    private lateinit var cache: SharedPrefsTimeStorage

    override fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Shifts an elapsed-realtime reading by the gap between the cached SNTP time and the uptime at
     * which it was taken. With SNTP time 1,000,000 ms, cached uptime 5,000 ms and elapsed 8,000
     * ms, the result is 1,000,000 + 8,000 - 5,000 = 1,003,000. Any throwable is logged and turned
     * into null.
     */
    fun trueTimeFromElapsed(elapsed: Long, elapsedTimeUnit: TimeUnit): Long? {
        try {
            if (!TrueTimeState.isInitialized()
            ) {
                return null
            }
            val trueTimeStamp = TrueTimeState.cachedDeviceUptime()
            val eventTimeStamp = TrueTimeState.cachedSntpTime()
            if (trueTimeStamp > 0 && eventTimeStamp > 0) {
                val millis: Long = elapsedTimeUnit.toMillis(elapsed)
                return eventTimeStamp + millis - trueTimeStamp
            }
            // State reports initialized but a cached value is zero or negative, so another fetch
            // is queued one second out and the caller gets null for now.
            scheduleFetch(1, TimeUnit.SECONDS)
            return null
        } catch (throwable: Throwable) {
            logError(throwable)
            return null
        }
    }

    fun initialize(context: Context) {
        // Only the first call takes effect; later calls, even with another context, return here
        // without rebuilding the client or scheduling a fetch.
        if (::appContext.isInitialized) {
            return
        }
        appContext = context
        cache = SharedPrefsTimeStorage(context)
        // Five retries and a 10,000 ms connection timeout, with results kept in cache.
        trueTimeRx =
            TrueTimeRx.build()
                .withLoggingEnabled(true)
                .withRetryCount(5)
                .withCache(cache)
                .withConnectionTimeout(10 * 1000)
        scheduleInitialFetch()
    }

    @SuppressLint("ObsoleteSdkInt")
    fun hasActiveNetwork(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        return activeNetwork != null && connectivityManager.getNetworkCapabilities(activeNetwork) != null
    }

    /**
     * The SNTP server as host[:port], from the system property truetime.ntp.server; a public time
     * server unless set (a device runs none itself).
     */
    private fun ntpServer(): String = System.getProperty("truetime.ntp.server") ?: "time.google.com"

    private fun scheduleInitialFetch() {
        scheduleFetch(500, TimeUnit.MILLISECONDS)
    }

    @SuppressLint("CheckResult")
    private fun scheduleFetch(delay: Long, unit: TimeUnit) {
        // The timer fires on the io scheduler, so the blocking fetch holds no computation thread.
        Single.timer(delay, unit, Schedulers.io())
            .subscribe(SntpFetchObserver())
    }

    override fun now(): Long? {
        return trueTimeFromElapsed(SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS)
    }

    /**
     * Receives the timer tick and runs the sync on that same io thread; onError only logs, so a
     * failed timer queues no retry.
     */
    private class SntpFetchObserver : DisposableSingleObserver<Long>() {

        private fun fetchTime(elapsed: Long) {
            if (!hasActiveNetwork(appContext)) {
                Timber.tag(TAG).d("Network unavailable, skipping sntp fetch")
                return
            }
            try {
                val currentTime = trueTimeRx.initialize(ntpServer())
                    .blockingGet()
                Timber.tag(TAG).d("current time : ${currentTime.time}")
            } catch (throwable: Throwable) {
                Timber.tag(TAG).e(throwable)
                logError(throwable)
            }
        }

        override fun onError(throwable: Throwable) {
            Timber.tag(TAG).e(throwable)
            logError(throwable)
        }

        override fun onSuccess(o: Long) {
            fetchTime(o)
        }
    }
}
