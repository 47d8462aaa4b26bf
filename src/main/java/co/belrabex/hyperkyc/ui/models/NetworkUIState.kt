package co.belrabex.hyperkyc.ui.models

/** State of a config fetch as the screen shows it. */
internal sealed class NetworkUIState<out T> {
    object Loading : NetworkUIState<Nothing>()
    data class Success<T>(val data: T) : NetworkUIState<T>()
    data class Failed(val errorMessage: String?) : NetworkUIState<Nothing>()
}
