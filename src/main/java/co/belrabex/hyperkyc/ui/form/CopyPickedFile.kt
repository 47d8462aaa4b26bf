/*
 * Copies a picked file's content into the form files directory, keeps any copy already there, and
 * records the local path.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.ui.form.models.PickedFile
import co.belrabex.hyperkyc.utils.extensions.copyFileTo
import java.io.File

private fun PickedFile.copyPickedFile(fileFragment: FormFragment, formFilesDir: File) {
    val fileTo = File(formFilesDir, this.name!!)
    val basePath = formFilesDir.canonicalPath + File.separator
    // Rejects names such as ../x that resolve outside the directory.
    require(fileTo.canonicalPath.startsWith(basePath)) {
        "Invalid file name: $name"
    }
    if (!fileTo.exists()) {
        uri!!.copyFileTo(fileFragment.contentResolver, fileTo)
    }
    localPath = fileTo.path
}
