/*
 * Fetches a two-level text configuration map for a source and language, using caller-supplied JSON
 * in debug builds and otherwise downloading a JSON file through apiGet. The request and the raw
 * body are logged to HyperLogger and, outside release builds, through logcat. Any exception inside
 * runCatching is logged as an error and then rethrown.
 */
package co.belrabex.hyperkyc.data.network

import android.app.Application
import android.os.Build
import android.util.Log
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.fetchTextConfigBody(
    textConfigJson: String?,
    source: String,
    languageCode: String,
    appId: String,
    cacheDir: File
): Map<String, Map<String, Any>> {
    return kotlin.runCatching {
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "${logTag()} - fetchTextConfig() called with: languageCode = $languageCode, source = $source, cacheDir = $cacheDir, textConfigJson = $textConfigJson "
        )

        if (!isRelease()) {
            logcat(Log.DEBUG, "fetchTextConfig() called with: languageCode = $languageCode, source = $source, cacheDir = $cacheDir, textConfigJson = $textConfigJson ")
        }
        // Captures the full generic map type at runtime so Gson keeps both map levels instead of
        // an erased Map.
        val type = object : TypeToken<Map<String, Map<String, Any>>>() {}.type
        if (textConfigJson != null) {
            GsonInstrumentation.fromJson<Map<String, Map<String, Any>>>(Gson(), textConfigJson, type)
        }
        // Caller JSON is used only when it is non-null in a debug build, and is returned after a
        // two-second delay; otherwise the file is downloaded.
        val responseString = if (isDebug() && textConfigJson != null) {
            delay(2000)
            textConfigJson
        } else {
            // For example, source "default" and language "en" give "default_en_text_config.json".
            val fileName = "${source}_${languageCode}_text_config.json"
            // Sources starting with "default" read from a shared folder; all others read from a
            // folder keyed by appId.
            val url = if (source.startsWith("default")) {
                "https://s3-ap-south-1.amazonaws.com/hv-central-config/audit-portal/prod/workflow-builder/text_ui_configs/default/$fileName"
            } else {
                "https://s3-ap-south-1.amazonaws.com/hv-central-config/audit-portal/prod/workflow-builder/text_ui_configs/appIds/$appId/$fileName"
            }
            // A failed request or a null body throws at !!, which runCatching catches; use closes
            // the response after the body is read.
            apiGet(
                url = url, cacheDir = cacheDir
            ).getOrNull()!!.use { response ->
                response.body?.string()
            }!!
        }
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "${logTag()} - fetchTextConfig() body : $responseString "
        )

        if (!isRelease()) {
            logcat(Log.INFO, "fetchTextConfig() body : $responseString ")
        }
        GsonInstrumentation.fromJson<Map<String, Map<String, Any>>>(Gson(), responseString, type)
    }.onFailure {
        // The message goes on its own line, or is left out when it is null.
        val errorMessage = if (it.localizedMessage != null) "\n${it.localizedMessage}" else ""
        HyperLogger.getInstance().log(
            HyperLogger.Level.ERROR,
            "${logTag()} - fetchTextConfig() failed $errorMessage"
        )
        logcat(Log.ERROR, "fetchTextConfig() failed $errorMessage")
    }.getOrThrow()
}

// Tag from the calling class name, trimmed to logcat's 23 character limit before API 26.
private inline fun CoroutineScope.logTag(): String {
    // Because the function is inline, the first stack frame belongs to the caller; with no frame,
    // the scope's class name or "N/A" is used.
    var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
        ?: javaClass.canonicalName ?: "N/A"
    // Removes any part of the name that matches ANON_CLASS_PATTERN.
    val matcher = ANON_CLASS_PATTERN.matcher(tag)
    if (matcher.find()) {
        tag = matcher.replaceAll("")
    }
    return if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) tag.substring(0, 23) else tag
}

// Writes to logcat only in debug builds of the SDK's own packages.
private inline fun CoroutineScope.logcat(priority: Int, message: String) {
    // Reads the app's package name reflectively; any failure yields an empty string, which
    // suppresses logging.
    val packageName = runCatching {
        (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
            .invoke(null) as Application).packageName
    }.getOrDefault("")
    if (isDebug() && packageName.contains("co.belrabex")) {
        Log.println(priority, logTag(), message)
    }
}
