/*
 * Writes a WorkflowState to the view model's state file as Gson JSON and reports a failed write
 * instead of throwing. The task keeps the state and MainVM it was built with. run serializes and
 * writes under a lock on the state. On any exception it builds a tag from the current stack frame,
 * sends an error to HyperLogger and, in debug builds of matching packages, also to logcat. The
 * scope is used only as a fallback tag name.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import android.app.Application
import android.os.Build
import android.util.Log

import co.belrabex.hyperkyc.data.models.WorkflowState
import co.belrabex.hyperkyc.utils.extensions.ANON_CLASS_PATTERN
import co.belrabex.hyperkyc.utils.extensions.isDebug
import co.belrabex.hyperkyc.utils.extensions.isRelease
import co.belrabex.hyperlogger.HyperLogger

import com.newrelic.agent.android.instrumentation.Instrumented

import kotlinx.coroutines.CoroutineScope

@Instrumented
internal class SaveWorkflowStateTask constructor(
    workflowState: WorkflowState,
    vm: MainVM
) {
    val workflowState = workflowState
    val vm = vm

    /**
     * The call blocks: serialization and the file write run on the calling thread, not inside
     * scope.
     */
    fun run(scope: CoroutineScope) {


        // Locking on the state instance makes two runs that save the same object write one after
        // the other, so their writes to the file do not interleave.
        synchronized(workflowState) {


            // Any exception from Gson or the write is caught here, so run never throws to its
            // caller.
            runCatching {
                (vm.gson.toJson(
                    workflowState,
                    WorkflowState::class.java
                )).toByteArray().let { bytes ->
                    vm.workflowStateFile.run {
                        // File.writeBytes replaces any earlier content rather than appending to
                        // it.
                        writeBytes(bytes);
                    }
                }
            }
                .exceptionOrNull()
                ?.let { saveError ->

                    // Tag: calling class name without its anonymous-class suffix, capped at 23 chars below API 26
                    val logTag = (Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                        ?: scope::class.java.canonicalName ?: "N/A").run {
                        var tag = this
                        val m = ANON_CLASS_PATTERN.matcher(tag)
                        if (m.find()) tag = m.replaceAll("")
                        // For example, a 30-character tag on API 25 is cut to its first 23
                        // characters, while on API 26 or later it is kept whole.
                        return@run if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            tag.substring(0, 23)
                        } else {
                            tag
                        }
                    }

                    // The exception's localized message follows on a new line; when that message
                    // is null, the newline is dropped too.
                    HyperLogger.getInstance().log(
                        HyperLogger.Level.ERROR,
                        "$logTag - failed saving workflow state json to file " + saveError.localizedMessage?.let { "\n$it" }
                            .orEmpty()
                    );

                    isRelease()

                    // The package name is read by reflection; if any step fails it becomes an
                    // empty string, which cannot contain the prefix, so logcat output is skipped.
                    runCatching<String> {
                        (Class.forName("android.app.AppGlobals")
                            .getMethod("getInitialApplication")
                            .invoke(null) as Application)
                            .packageName
                    }
                        .getOrNull()
                        .orEmpty()
                        .run {
                            // Logcat output happens only in debug builds of packages containing
                            // "co.belrabex".
                            if (isDebug() &&
                                contains(
                                    other = "co.belrabex"
                                )
                            ) {

                                // The tag is recomputed by the same steps as logTag.
                                Log.println(
                                    Log.ERROR,
                                    (Throwable().stackTrace.firstOrNull()?.className?.substringAfterLast('.')
                                        ?: scope::class.java.canonicalName ?: "N/A").run {
                                        var tag = this
                                        val m = ANON_CLASS_PATTERN.matcher(tag)
                                        if (m.find()) tag = m.replaceAll("")
                                        return@run if (tag.length > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                            tag.substring(0, 23)
                                        } else {
                                            tag
                                        }
                                    },
                                    "failed saving workflow state json to file " + saveError.localizedMessage?.let { "\n$it" }
                                        .orEmpty()
                                )
                            }
                        }
                }
        }


    }
}
