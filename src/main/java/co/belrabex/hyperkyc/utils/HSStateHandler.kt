package co.belrabex.hyperkyc.utils

import com.google.gson.Gson
import java.io.File

/**
 * Keeps a capture's result or error on disk while the activity is recreated, so the new activity
 * restores it instead of capturing again.
 */
internal class HSStateHandler(parentDir: File, val gson: Gson) {
    val dir: File = File(parentDir, "hs_state").apply { mkdirs() }

    @set:JvmName("updateActivityRecreated")
    var isActivityRecreated = false

    fun setActivityRecreated(recreated: Boolean) {
        isActivityRecreated = recreated
    }

    fun deleteStateDir() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
