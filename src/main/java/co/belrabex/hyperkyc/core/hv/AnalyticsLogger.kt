/*
 * Forwards analytics events to HyperSnapSDK and mirrors each step as debug text. Every entry point
 * first writes its call to HyperLogger and, when allowed, to Logcat. The workflow, module and
 * WebView entry points then pass a fixed name from Events and the caller's property map to
 * logEvent. logEvent catches anything the SDK throws, so a failed event ends up in the logs rather
 * than at the caller. The object keeps no state: each log line works out its tag and the Logcat
 * check again.
 */
package co.belrabex.hyperkyc.core.hv

import android.app.Application
import android.os.Build
import android.util.Log
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger
import co.belrabex.hypersnapsdk.HyperSnapSDK

internal object AnalyticsLogger {
    /**
     * Event names sent as the eventKey argument of HyperSnapSDK.logEvent.
     */
    object Events {
        const val COUNTRY_PICKED = "CountrySelection"
        const val DOCUMENT_PICKED = "DocumentSelection"

        const val START_WORKFLOW = "Start Workflow"
        const val END_WORKFLOW = "End Workflow"

        const val MODULE_ENDED = "Module Ended"
        const val WEBVIEW_LOADED = "WebView Module Loaded"

        const val USER_SESSION_ENDED = "UserSessionEnded"
    }

    /**
     * Keys for the property maps that callers build and pass to the entry points.
     */
    object Keys {
        const val COUNTRY_ID = "countryId"
        const val DOCUMENT_ID = "documentId"

        const val JOURNEY_ID = "journeyId"
        const val MODULE_ID = "moduleId"

        const val MODULE_TYPE = "moduleType"
        const val MODULE_SUBTYPE = "moduleSubType"

        const val STATUS = "status"

        const val TIME_SPENT = "timeSpent"
        const val RETAKE_ATTEMPTS = "retakeAttempts"

        const val WEB_URL = "webUrl"

        const val TAG = "tag"
    }

    // Tag from the calling class name, without anonymous-class suffixes, limited to 23 chars before API 26
    private fun logTag(): String {
        // Keeps the simple class name of the top stack frame, so "a.b.Foo" becomes "Foo". It falls
        // back to this object's canonical name, then to "N/A".
        var tag = Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
            ?: AnalyticsLogger::class.java.canonicalName
            ?: "N/A"
        val matcher = ANON_CLASS_PATTERN.matcher(tag)
        if (matcher.find()) {
            tag = matcher.replaceAll("")
        }
        // Older Android rejects Logcat tags longer than 23 characters, so before API 26 a
        // 30-character name keeps only its first 23.
        if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            tag = tag.substring(0, 23)
        }
        return tag
    }

    // Logcat output only for debug builds of BelraBex's own apps
    private fun canLogToLogcat(): Boolean {
        // Reads the app's package name by reflection through AppGlobals. Any failure gives an
        // empty name, which fails the contains check, so nothing goes to Logcat.
        val packageName = runCatching {
            (Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                .invoke(null) as Application).packageName
        }.getOrElse { "" }
        return isDebug() && packageName.contains("co.belrabex")
    }

    /**
     * Puts the throwable's localized message on a new line, or adds nothing when that message is
     * null.
     */
    private fun errorSuffix(t: Throwable): String =
        t.localizedMessage?.let { "\n" + it } ?: ""

    /**
     * Writes to HyperLogger at DEBUG in every build type, release included, prefixed with the tag.
     */
    private fun logd_RELEASE(message: String) {
        HyperLogger.getInstance().log(HyperLogger.Level.DEBUG, "${logTag()} - $message ")
    }

    private fun logd(message: String) {
        // Both conditions must hold: a build that isRelease rejects and an app that passes
        // canLogToLogcat.
        if (!isRelease() && canLogToLogcat()) {
            Log.println(Log.DEBUG, logTag(), "$message ")
        }
    }

    private fun loge_RELEASE(message: String, t: Throwable) {
        HyperLogger.getInstance().log(HyperLogger.Level.ERROR, "${logTag()} - $message " + errorSuffix(t))
    }

    private fun loge(message: String, t: Throwable) {
        // Unlike logd, there is no isRelease check here; the package and debug check alone
        // decides.
        if (canLogToLogcat()) {
            Log.println(Log.ERROR, logTag(), "$message " + errorSuffix(t))
        }
    }

    private fun logEvent(eventKey: String, properties: Map<String, Any>) {
        logd_RELEASE("logEvent() called with: eventKey = $eventKey, properties = $properties")
        logd("logEvent() called with: eventKey = $eventKey, properties = $properties")

        // Catching Throwable, Errors included, means an SDK failure never reaches the code that
        // reported the event.
        try {
            // The properties are copied into a HashMap, which the SDK call takes, so any map
            // type is accepted.
            HyperSnapSDK.getInstance().logEvent(eventKey, HashMap<String, Any>(properties))
            // The success lines are reached only after the SDK call returns without throwing.
            logd_RELEASE("logEvent() event logged: $eventKey with $properties")
            logd("logEvent() event logged: $eventKey with $properties")
        } catch (t: Throwable) {
            loge_RELEASE("logEvent() failed logging analytics event", t)
            loge("logEvent() failed logging analytics event", t)
        }
    }

    /**
     * Writes the selection to the debug logs and does not call logEvent.
     */
    internal fun logCountryPickEvent(countryId: String?) {
        logd_RELEASE("logCountryPickEvent() called with: countryId = $countryId")
        logd("logCountryPickEvent() called with: countryId = $countryId")
    }

    internal fun logDocumentPickEvent(documentId: String?, countryId: String?, tag: String? = null) {
        logd_RELEASE("logDocumentPickEvent() called with: documentId = $documentId, countryId = $countryId, tag = $tag")
        logd("logDocumentPickEvent() called with: documentId = $documentId, countryId = $countryId, tag = $tag")
    }

    internal fun logStartWorkflowEvent(properties: Map<String, Any>) {
        logd_RELEASE("logStartWorkflowEvent() called with: properties = $properties")
        logd("logStartWorkflowEvent() called with: properties = $properties")

        logEvent(Events.START_WORKFLOW, properties)
    }

    internal fun logEndWorkflowEvent(properties: Map<String, Any>) {
        logd_RELEASE("logEndWorkflowEvent() called with: status = $properties")
        logd("logEndWorkflowEvent() called with: status = $properties")

        logEvent(Events.END_WORKFLOW, properties)
    }

    internal fun logModuleEndedEvent(properties: Map<String, Any>) {
        logd_RELEASE("logModuleEndedEvent() called with: properties = $properties")
        logd("logModuleEndedEvent() called with: properties = $properties")

        logEvent(Events.MODULE_ENDED, properties)
    }

    /**
     * Like the pick methods, this writes the status to the debug logs without calling logEvent.
     */
    internal fun logUserSessionEndEvent(status: String?) {
        logd_RELEASE("logUserSessionEndEvent() called with: status = $status")
        logd("logUserSessionEndEvent() called with: status = $status")
    }

    /**
     * Same path as the other map-based entry points: log the call, then hand the map to logEvent
     * under WEBVIEW_LOADED.
     */
    internal fun logWebViewLoaded(properties: Map<String, Any>) {
        logd_RELEASE("logWebViewLoaded() called with: properties = $properties")
        logd("logWebViewLoaded() called with: properties = $properties")

        logEvent(Events.WEBVIEW_LOADED, properties)
    }
}
