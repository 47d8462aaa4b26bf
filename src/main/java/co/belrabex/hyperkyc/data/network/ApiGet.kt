package co.belrabex.hyperkyc.data.network

import java.io.File
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** HTTP codes of a successful call. */
internal val ALLOWED_SUCCESS_STATUS_CODES: List<Int> = (200..299).toList()

/** HTTP codes whose response is still read as a result (the server's verdict, not a fault). */
internal val ALLOWED_FAILURE_STATUS_CODES: List<Int> = listOf(400, 401, 403, 404, 409, 422, 429)

private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024
private val clients = java.util.concurrent.ConcurrentHashMap<File, OkHttpClient>()

/** The setting naming the config server (scheme, host and port) that every GET goes to. */
internal const val SERVER_PROPERTY = "hyperkyc.server"
private const val DEFAULT_SERVER = "http://127.0.0.1:8080"

/** [url] with its scheme, host and port replaced by the server the setting names (this machine when unset). */
internal fun onConfigServer(url: String): String {
    val server = (System.getProperty(SERVER_PROPERTY) ?: DEFAULT_SERVER).toHttpUrl()
    return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
}

/**
 * GETs [url], on the config server, through an HTTP cache kept in [cacheDir]; a response with a status code outside
 * [ALLOWED_SUCCESS_STATUS_CODES] or a network fault is a failure.
 */
internal fun apiGet(url: String, cacheDir: File): Result<Response> = runCatching {
    // One client per cache directory: two caches open on one directory (the parallel config loads) break each other.
    val client = clients.computeIfAbsent(cacheDir) {
        OkHttpClient.Builder().cache(Cache(File(it, "hk_http"), CACHE_SIZE_BYTES)).build()
    }
    val response = client.newCall(Request.Builder().url(onConfigServer(url)).get().build()).execute()
    if (response.code !in ALLOWED_SUCCESS_STATUS_CODES) {
        response.close()
        throw IllegalStateException("GET $url failed with HTTP ${response.code}")
    }
    response
}
