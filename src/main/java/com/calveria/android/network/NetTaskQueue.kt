package com.calveria.android.network

import com.calveria.android.ShieldException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs [ShieldRequest]s against [baseUrl] on [executor], reporting LOADING then FINISHED to the
 * listener. The request holds the outcome.
 */
class NetTaskQueue @JvmOverloads constructor(
    private val baseUrl: String,
    private val client: OkHttpClient = OkHttpClient(),
    private val executor: Executor = Executors.newSingleThreadExecutor(),
) {
    enum class LoadState { LOADING, FINISHED }

    fun interface Listener {
        fun onState(state: LoadState)
    }

    fun load(request: ShieldRequest, listener: Listener) {
        executor.execute {
            listener.onState(LoadState.LOADING)
            run(request)
            listener.onState(LoadState.FINISHED)
        }
    }

    private fun run(request: ShieldRequest) {
        try {
            val builder = Request.Builder().url(baseUrl.trimEnd('/') + request.path)
            request.headers.forEach { (k, v) -> builder.header(k, v) }
            if (request.token.isNotEmpty()) builder.header("Authorization", request.token)
            if (request.sessionId.isNotEmpty()) builder.header("Session-Id", request.sessionId)
            if (request.method == HttpMethod.POST) {
                val body = JSONObject(request.payload ?: emptyMap<String, Any>()).toString()
                builder.post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            }
            client.newCall(builder.build()).execute().use { response ->
                val text = response.body?.string()
                if (response.isSuccessful) request.onSuccess(text)
                else request.onError(ShieldException.http(response.code, text))
            }
        } catch (e: Exception) {
            request.onError(ShieldException.from(e))
        }
    }
}
