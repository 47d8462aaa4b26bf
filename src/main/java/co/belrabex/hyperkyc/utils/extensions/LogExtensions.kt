package co.belrabex.hyperkyc.utils.extensions

import android.app.Application
import android.content.pm.ApplicationInfo
import java.util.regex.Pattern

/**
 * Matches the "$1", "$2$1" suffixes of anonymous and lambda classes in a class name.
 */
internal val ANON_CLASS_PATTERN: Pattern = Pattern.compile("(\\$\\d+)+$")

/**
 * True when the host application is debuggable; false when it can't be resolved.
 */
internal fun isDebug(): Boolean = runCatching {
    val app = Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
        .invoke(null) as Application
    app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}.getOrDefault(false)

internal fun isRelease(): Boolean = !isDebug()
