// Stand-in for the TrueTime SNTP client library, which no registry serves. It does one real SNTP
// exchange per try through commons-net's NTPUDPClient and keeps the result in TrueTimeState.
package `in`.swiggy.android.commons.truetime

import android.os.SystemClock
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.apache.commons.net.ntp.NTPUDPClient
import java.net.InetAddress
import java.util.Date

class TrueTimeRx private constructor() {

    private var retryCount = 0
    private var connectionTimeoutMillis = 30_000

    companion object {
        private const val TAG = "TrueTimeRx"
        private const val NTP_PORT = 123

        @JvmStatic
        fun build() = TrueTimeRx()
    }

    fun withLoggingEnabled(enabled: Boolean) = apply { TrueTimeLogger.setDebugEnabled(enabled) }

    fun withRetryCount(retryCount: Int) = apply { this.retryCount = retryCount }

    fun withCache(cache: TimeStorage) = apply { TrueTimeState.cache = cache }

    fun withConnectionTimeout(timeoutMillis: Int) = apply { connectionTimeoutMillis = timeoutMillis }

    /**
     * Asks the server (host or host:port) for the time; the Single gives the corrected time and
     * retries a failed exchange up to the retry count. As in the library, the exchange runs on
     * RxJava's io scheduler, not on the subscribing thread.
     */
    fun initialize(server: String): Single<Date> =
        Single.fromCallable { requestTime(server) }.subscribeOn(Schedulers.io()).retry(retryCount.toLong())

    private fun requestTime(server: String): Date {
        val host = server.substringBefore(':')
        val port = server.substringAfter(':', "").toIntOrNull() ?: NTP_PORT
        val client = NTPUDPClient()
        client.defaultTimeout = connectionTimeoutMillis
        try {
            client.open()
            val info = client.getTime(InetAddress.getByName(host), port)
            info.computeDetails()
            val message = info.message
            if (message.stratum < 1 || message.stratum > 15 || message.leapIndicator == 3) {
                throw InvalidNtpServerResponseException(
                    "%s: unsynchronised server, stratum %.0f, leap %.0f",
                    host, message.stratum.toFloat(), message.leapIndicator.toFloat()
                )
            }
            val offset = info.offset
                ?: throw InvalidNtpServerResponseException("$host: no clock offset")
            val deviceUptime = SystemClock.elapsedRealtime()
            val sntpTime = System.currentTimeMillis() + offset
            TrueTimeState.save(sntpTime, deviceUptime)
            TrueTimeLogger.logInfo(TAG, "$host offset ${offset}ms, delay ${info.delay}ms")
            return Date(sntpTime)
        } finally {
            client.close()
        }
    }
}
