/*
 * Reads the mirrored preferences asynchronously and, when the task completes, passes the reverse
 * proxy URL and force flag to MediaUrlHelper. syncReverseProxy returns before that continuation
 * runs.
 */
package app.preferences

import android.content.Context
import bolts.Task
import com.renrirel.knownuggetssdk.modelClasses.PreferenceMirrorHelper
import com.renrirel.knownuggetssdk.modelClasses.Preferences
import com.renrirel.knownuggetssdk.utils.MediaUrlHelper

class ReverseProxySync {
    companion object ReverseProxyUpdater {
        fun syncReverseProxy(context: Context) {
            PreferenceMirrorHelper.getMirroredPreferences(context)
                .continueWith({ task -> return@continueWith applyPreferences(task) })
        }

        fun applyPreferences(task: Task<Preferences>) {
            // A null result leaves the earlier base URL and rewrite flag in place.
            if (task.result != null) {
                MediaUrlHelper.setBaseUrl(task.result.reverseProxyURL)
                MediaUrlHelper.setRewriteAlways(task.result.forceReverseProxy)
            }
        }
    }
}
