/*
 * Loads a workflow config and parses it into WorkflowConfig. In debug builds, JSON passed in by
 * the caller is used after a two-second pause; in all other cases the config is downloaded through
 * apiGet using the cache directory. Each call logs its inputs, and any failure is logged and then
 * rethrown. logTag and appPackageName supply the log tag and the check that decides whether lines
 * also go to logcat.
 */
package co.belrabex.hyperkyc.data.network

import android.app.Application
import android.os.Build
import android.util.Log
import co.belrabex.hyperkyc.data.models.WorkflowConfig
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.fetchWorkflowConfig(
    workflowConfigJson: String?,
    workflowId: String,
    appId: String,
    cacheDir: File,
): WorkflowConfig {
    try {
        val message =
            "fetchWorkflowConfig() called with: appId = $appId, workflowId = $workflowId, cacheDir = $cacheDir, workflowConfigJson = $workflowConfigJson"
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - $message ")
        if (!isRelease()) {
            val packageName = appPackageName()
            if (isDebug() && packageName.contains("co.belrabex")) {
                Log.println(Log.DEBUG, logTag(), "$message ")
            }
        }
        // Parse the supplied JSON up front so that a malformed config fails here
        workflowConfigJson?.let { GsonInstrumentation.fromJson(Gson(), it, WorkflowConfig::class.java) }
        // Release builds ignore the supplied JSON and always download, but malformed supplied JSON
        // still throws at the parse above.
        val configJson = if (isDebug() && workflowConfigJson != null) {
            delay(2000)
            workflowConfigJson
        } else {
            val url =
                "https://workflow-config.example/audit-portal/prod/workflow-builder/workflows/appIds/$appId/$workflowId.json"
            // A failed request or a missing body throws NullPointerException through !!, and the
            // catch below handles it; use closes the response once the body has been read.
            apiGet(URL(url).toString(), cacheDir = cacheDir).getOrNull()!!.use {
                it.body?.string()
            }!!
        }
        return GsonInstrumentation.fromJson(Gson(), configJson, WorkflowConfig::class.java)
    } catch (e: Throwable) {
        // For example, a message of "timeout" gives "fetchWorkflowConfig() failed \ntimeout", and
        // a null message leaves only the prefix.
        val failure = "fetchWorkflowConfig() failed ${e.localizedMessage?.let { "\n$it" } ?: ""}"
        HyperLogger.getInstance().log(HyperLogger.Level.ERROR, "${logTag()} - $failure")
        val packageName = appPackageName()
        if (isDebug() && packageName.contains("co.belrabex")) {
            Log.println(Log.ERROR, logTag(), failure)
        }
        // The caller receives the original exception, including cancellation raised during delay.
        throw e
    }
}

// Tag from the calling class name, falling back to the scope's class, shortened to 23 chars before API 26
@Suppress("NOTHING_TO_INLINE")
private inline fun CoroutineScope.logTag(): String {
    // Because logTag is inlined, the top stack frame belongs to the calling function's class
    // rather than to logTag.
    var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
        ?: javaClass.canonicalName
        ?: "N/A"
    val matcher = ANON_CLASS_PATTERN.matcher(tag)
    if (matcher.find()) {
        tag = matcher.replaceAll("")
    }
    // Logcat rejects tags longer than 23 characters before API 26.
    return if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        tag.substring(0, 23)
    } else {
        tag
    }
}

// Package name of the running application, or an empty string if it cannot be resolved
private fun appPackageName(): String =
    runCatching {
        (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
            .invoke(null) as Application).packageName
    }.getOrDefault("")
