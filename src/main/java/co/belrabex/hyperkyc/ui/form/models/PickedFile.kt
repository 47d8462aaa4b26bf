package co.belrabex.hyperkyc.ui.form.models

import android.net.Uri

/** A file the user picked for a file component: where it came from, its copy in the form's folder, and how loading it went. */
data class PickedFile(
    val uri: Uri?,
    val name: String?,
    var localPath: String? = null,
    var state: State = State.Loading
) {
    sealed class State {
        object Loading : State()
        object Success : State()
        data class Error(val message: String?) : State()
    }
}
