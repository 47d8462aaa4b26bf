package co.belrabex.hyperkyc.ui

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.util.Log
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import co.belrabex.hyperkyc.ui.models.WorkflowUIState
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperkyc.utils.extensions.withViews
import co.belrabex.hyperlogger.HyperLogger
import kotlinx.coroutines.coroutineScope
import okhttp3.Response

internal class MainActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    private fun showRetry(
        show: Boolean,
        @StringRes retryTitleRes: Int? = null,
        retryError: String? = null
    ) {
        val message =
            "showRetry() called with: show = $show, retryTitleRes = $retryTitleRes, retryError = $retryError"

        // Tag is the calling class's simple name, without anonymous class suffixes,
        // cut to 23 chars on API levels that limit tag length
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: MainActivity::class.java.canonicalName ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            // Removes every match, not only the first one found.
            tag = matcher.replaceAll("")
        }
        if (tag.length > 23 && Build.VERSION.SDK_INT < 26) {
            tag = tag.substring(0, 23)
        }
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "$tag - $message ")

        if (!isRelease()) {
            // If the reflective lookup fails, the fallback never matches the prefix check, so
            // logcat output is skipped.
            val packageName = runCatching {
                (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                    .invoke(null) as Application).packageName
            }.getOrDefault("")
            // Logcat output only for debug builds of the SDK's own apps
            if (isDebug() && packageName.startsWith("co.belrabex")) {
                var logcatTag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                    ?: MainActivity::class.java.canonicalName ?: "N/A"
                val logcatMatcher = ANON_CLASS_PATTERN.matcher(logcatTag)
                if (logcatMatcher.find()) {
                    logcatTag = logcatMatcher.replaceAll("")
                }
                if (logcatTag.length > 23 && Build.VERSION.SDK_INT < 26) {
                    logcatTag = logcatTag.substring(0, 23)
                }
                Log.println(Log.DEBUG, logcatTag, "$message ")
            }
        }

        binding.apply {
            // The title is replaced only when a resource is given.
            retryTitleRes?.let { tvRetryTitle.setText(it) }
            // append keeps the current text, so with no retryTitleRes the error is added under
            // whatever title was shown before; title "A" plus error "B" reads "A\nB".
            retryError?.let { tvRetryTitle.append("\n$retryError") }
            // Both views always share one visibility, and text is updated even when hiding.
            withViews(tvRetryTitle, btnRetry) { isVisible = show }
        }
    }

    private suspend fun startApiFlow(apiCall: WorkflowUIState.ApiCall): Result<Response> =
        coroutineScope {
            // Any exception thrown by execute becomes a failed Result here instead of propagating
            // to the caller.
            runCatching { apiCall.execute(this@MainActivity) }
        }

}
