/*
 * Names each OkHttp EventListener callback that MetadataEventListener records. stringName is the
 * callback's own name, and EventLogEntry.toString prints it.
 */
package `in`.swiggy.deliveryapp.core.network.listener

/**
 * RequestMetadata.updateTimings reacts only to call end or failure, DNS, TLS, connection
 * acquisition and the three failure counters. Every other value is only logged. A new value is
 * recorded only if a listener override passes it to recordEvent.
 */
enum class ListenerEvent(val stringName: String) {
    CacheConditionalHit("cacheConditionalHit"),
    CacheHit("cacheHit"),
    CacheMiss("cacheMiss"),
    CallEnd("callEnd"),
    CallFailed("callFailed"),
    CallStart("callStart"),
    Canceled("canceled"),
    ConnectEnd("connectEnd"),
    ConnectFailed("connectFailed"),
    ConnectStart("connectStart"),
    ConnectionAcquired("connectionAcquired"),
    ConnectionReleased("connectionReleased"),
    DnsEnd("dnsEnd"),
    DnsStart("dnsStart"),
    ProxySelectEnd("proxySelectEnd"),
    ProxySelectStart("proxySelectStart"),
    RequestBodyEnd("requestBodyEnd"),
    RequestBodyStart("requestBodyStart"),
    RequestFailed("requestFailed"),
    RequestHeadersEnd("requestHeadersEnd"),
    RequestHeadersStart("requestHeadersStart"),
    ResponseBodyEnd("responseBodyEnd"),
    ResponseBodyStart("responseBodyStart"),
    ResponseFailed("responseFailed"),
    ResponseHeadersEnd("responseHeadersEnd"),
    ResponseHeadersStart("responseHeadersStart"),
    SatisfactionFailure("satisfactionFailure"),
    SecureConnectEnd("secureConnectEnd"),
    SecureConnectStart("secureConnectStart");
}
