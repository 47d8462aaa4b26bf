package co.belrabex.hyperkyc.ui

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.lifecycle.lifecycleScope
import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

internal class MainActivity : BaseActivity() {

    /**
     * Suspends until RemoteConfigCollector resumes the continuation. The caller stays suspended if
     * it never does, and a second resume from suspendCoroutine throws IllegalStateException.
     */
    private suspend fun loadRemoteConfig(): HSRemoteConfig = suspendCoroutine { continuation ->

        // Tag is the calling class name, without anonymous class suffixes
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        // The top stack frame is this lambda's own class, so its anonymous-class suffix is
        // stripped to leave a readable tag. "N/A" is used only when the stack is empty and
        // canonicalName is null.
        val tagMatcher = ANON_CLASS_PATTERN.matcher(tag)
        if (tagMatcher.find()) {
            tag = tagMatcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            // For example, a 30-character tag keeps its first 23 characters.
            tag = tag.substring(0, 23)
        }
        // Goes to HyperLogger in every build type. The logcat copy below is added only in debug
        // builds.
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "$tag - loadRemoteConfig() called with: continuation = $continuation "
        )
        // If the reflection call fails, packageName is empty, contains() is false, and the logcat
        // line is skipped.
        if (!isRelease()) {
            // Package name of the host app, read through the hidden AppGlobals API
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                // This repeats the tag steps above because the logcat output takes its own tag.
                var debugTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val debugTagMatcher = ANON_CLASS_PATTERN.matcher(debugTag)
                if (debugTagMatcher.find()) {
                    debugTag = debugTagMatcher.replaceAll("")
                }
                if (debugTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    debugTag = debugTag.substring(0, 23)
                }
                Log.println(
                    Log.DEBUG,
                    debugTag,
                    "loadRemoteConfig() called with: continuation = $continuation "
                )
            }
        }

        // Request configs
        with(binding) {
            // The flow is collected in the Activity's lifecycleScope, so collection is cancelled
            // when the Activity is destroyed.
            lifecycleScope.launch {
                // The collector gets the Activity, the binding from with(binding) and the
                // continuation. It alone resumes this suspended call.
                mainVM.fetchRemoteConfig(hyperKycConfig)
                    .collect(RemoteConfigCollector(this@MainActivity, this@with, continuation))
            }
        }
    }

    /**
     * Same flow as loadRemoteConfig, but the result may be null. The continuation is handed to
     * TextConfigsCollector.
     */
    private suspend fun loadTextConfigs(): Map<String, Map<String, Any>>? =
        suspendCoroutine { continuation ->

        // Tag is the calling class name, without anonymous class suffixes
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val tagMatcher = ANON_CLASS_PATTERN.matcher(tag)
        if (tagMatcher.find()) {
            tag = tagMatcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "$tag - loadTextConfigs() called with: continuation = $continuation "
        )
        if (!isRelease()) {
            // Package name of the host app, read through the hidden AppGlobals API
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                var debugTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val debugTagMatcher = ANON_CLASS_PATTERN.matcher(debugTag)
                if (debugTagMatcher.find()) {
                    debugTag = debugTagMatcher.replaceAll("")
                }
                if (debugTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    debugTag = debugTag.substring(0, 23)
                }
                Log.println(
                    Log.DEBUG,
                    debugTag,
                    "loadTextConfigs() called with: continuation = $continuation "
                )
            }
        }

        // Request configs
        with(binding) {
            lifecycleScope.launch {
                mainVM.fetchTextConfigs(hyperKycConfig)
                    .collect(TextConfigsCollector(this@MainActivity, this@with, continuation))
            }
        }
    }

    /**
     * Same flow as loadRemoteConfig, but the result may be null. The continuation is handed to
     * UIConfigCollector, and the fetch calls fetchUIColorConfigs.
     */
    private suspend fun loadUIConfigs(): HSUIConfig? = suspendCoroutine { continuation ->

        // Tag is the calling class name, without anonymous class suffixes
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val tagMatcher = ANON_CLASS_PATTERN.matcher(tag)
        if (tagMatcher.find()) {
            tag = tagMatcher.replaceAll("")
        }
        // Log tags are limited to 23 characters before API 26
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(
            HyperLogger.Level.DEBUG,
            "$tag - loadUIConfigs() called with: continuation = $continuation "
        )
        if (!isRelease()) {
            // Package name of the host app, read through the hidden AppGlobals API
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            if (isDebug() && packageName.contains("co.belrabex")) {
                var debugTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val debugTagMatcher = ANON_CLASS_PATTERN.matcher(debugTag)
                if (debugTagMatcher.find()) {
                    debugTag = debugTagMatcher.replaceAll("")
                }
                if (debugTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    debugTag = debugTag.substring(0, 23)
                }
                Log.println(
                    Log.DEBUG,
                    debugTag,
                    "loadUIConfigs() called with: continuation = $continuation "
                )
            }
        }

        // Request configs
        with(binding) {
            lifecycleScope.launch {
                mainVM.fetchUIColorConfigs(hyperKycConfig)
                    .collect(UIConfigCollector(this@MainActivity, this@with, continuation))
            }
        }
    }

}
