package co.belrabex.hyperkyc.utils.extensions

import android.app.AlertDialog
import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import co.belrabex.hyperkyc.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs [block] on each of [views]. */
internal fun withViews(vararg views: View, block: View.() -> Unit) = views.forEach { it.block() }

/** Shows [fragment], with [arguments] if given, in the screen's content area in place of the one shown. */
internal fun FragmentActivity.replaceContent(fragment: Fragment, arguments: Bundle? = null) {
    arguments?.let { fragment.arguments = it }
    supportFragmentManager.beginTransaction().replace(R.id.hk_content, fragment).commitAllowingStateLoss()
}

internal fun String?.nullIfBlank(): String? = if (isNullOrBlank()) null else this

/** Shows [errorMessage] in a dialog; [onDismiss] runs when it is closed. */
internal fun View.displayError(errorMessage: String, onDismiss: () -> Unit) {
    AlertDialog.Builder(context)
        .setMessage(errorMessage)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok) { _, _ -> onDismiss() }
        .show()
}

private val SU_PATHS = listOf(
    "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su",
    "/data/local/bin/su", "/data/local/su", "/system/app/Superuser.apk"
)

/** A device counts as rooted when its build is signed with test keys or an su binary is present. */
internal fun isDeviceRooted(context: android.content.Context): Boolean =
    Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }

internal suspend fun <T> onDefault(block: suspend () -> T): T = withContext(Dispatchers.Default) { block() }

internal suspend fun <T> onUI(block: suspend () -> T): T = withContext(Dispatchers.Main) { block() }

/** Copies the content behind this uri into [to]. */
internal fun Uri.copyFileTo(contentResolver: ContentResolver, to: File) {
    contentResolver.openInputStream(this)!!.use { input -> to.outputStream().use { input.copyTo(it) } }
}
