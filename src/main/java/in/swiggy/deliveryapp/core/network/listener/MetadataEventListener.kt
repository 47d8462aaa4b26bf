/*
 * Forwards each OkHttp lifecycle callback for a single call into its RequestMetadata as a
 * ListenerEvent, adding a short text detail where the callback carries useful arguments.
 * RequestMetadata stamps each event with the time since the call began and updates its timings and
 * counters. Once CallEnd or CallFailed arrives, it reports itself through its logger and drops
 * later callbacks. Only responseHeadersEnd writes fields directly, copying the status code and the
 * upstream time header for the report.
 */
package `in`.swiggy.deliveryapp.core.network.listener

import `in`.swiggy.deliveryapp.core.network.listener.ListenerEvent.*
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * One instance serves one call, because the factory builds it around that call's own
 * RequestMetadata; sharing it across calls would mix their timings.
 */
class MetadataEventListener(private val metadata: RequestMetadata) : EventListener() {

    companion object {
        private val TAG = MetadataEventListener::class.java.simpleName
    }

    override fun cacheConditionalHit(call: Call, cachedResponse: Response) {
        metadata.recordEvent(CacheConditionalHit)
    }

    override fun cacheHit(call: Call, response: Response) {
        metadata.recordEvent(CacheHit)
    }

    override fun cacheMiss(call: Call) {
        metadata.recordEvent(CacheMiss)
    }

    override fun callEnd(call: Call) {
        metadata.recordEvent(CallEnd)
    }

    /**
     * CallFailed ends the record just as CallEnd does, so nothing recorded after it is kept.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        metadata.recordEvent(CallFailed, "$ioe")
    }

    override fun callStart(call: Call) {
        metadata.recordEvent(CallStart)
    }

    override fun canceled(call: Call) {
        metadata.recordEvent(Canceled)
    }

    /**
     * protocol may be null, and the template then logs the text "null" rather than a blank detail.
     */
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        metadata.recordEvent(ConnectEnd, "${protocol}")
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        // Each call here bumps connectFailedCount, so the count equals the failed connection
        // attempts recorded before the call ends.
        metadata.recordEvent(ConnectFailed, "$protocol $ioe")
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        metadata.recordEvent(ConnectStart, "${inetSocketAddress} $proxy")
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        metadata.recordEvent(ConnectionAcquired, "$connection")
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        metadata.recordEvent(ConnectionReleased)
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        // DnsEnd closes the DNS timer that dnsStart opened, and the resolved address list is
        // logged as text.
        metadata.recordEvent(DnsEnd, "$inetAddressList")
    }

    override fun dnsStart(call: Call, domainName: String) {
        metadata.recordEvent(DnsStart, domainName)
    }

    override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {
        metadata.recordEvent(ProxySelectEnd, "$proxies")
    }

    override fun proxySelectStart(call: Call, url: HttpUrl) {
        metadata.recordEvent(ProxySelectStart)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        metadata.recordEvent(RequestBodyEnd, "byteCount=$byteCount")
    }

    override fun requestBodyStart(call: Call) {
        metadata.recordEvent(RequestBodyStart)
    }

    override fun requestFailed(call: Call, ioe: IOException) {
        metadata.recordEvent(RequestFailed, "$ioe")
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        metadata.recordEvent(RequestHeadersEnd)
    }

    override fun requestHeadersStart(call: Call) {
        metadata.recordEvent(RequestHeadersStart)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        metadata.recordEvent(ResponseBodyEnd, "byteCount=$byteCount")
    }

    override fun responseBodyStart(call: Call) {
        metadata.recordEvent(ResponseBodyStart)
    }

    override fun responseFailed(call: Call, ioe: IOException) {
        metadata.recordEvent(ResponseFailed, "$ioe")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        // Recording first does no harm, because only CallEnd or CallFailed triggers the report
        // that reads statusCode and upstreamServiceTime.
        metadata.recordEvent(ResponseHeadersEnd)
        metadata.statusCode = response.code.toString()
        // Without the header, upstreamServiceTime keeps its prior value, an empty string unless
        // set earlier, and the report sends that as envoyGatewayLatency.
        response.header("x-envoy-upstream-service-time")?.let {
            metadata.upstreamServiceTime = it
        }
    }

    override fun responseHeadersStart(call: Call) {
        metadata.recordEvent(ResponseHeadersStart)
    }

    override fun satisfactionFailure(call: Call, response: Response) {
        metadata.recordEvent(SatisfactionFailure)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        // handshake may be null and is then logged as "null"; the event also closes the TLS timer
        // that secureConnectStart opened.
        metadata.recordEvent(SecureConnectEnd, "$handshake")
    }

    override fun secureConnectStart(call: Call) {
        metadata.recordEvent(SecureConnectStart)
    }

}
