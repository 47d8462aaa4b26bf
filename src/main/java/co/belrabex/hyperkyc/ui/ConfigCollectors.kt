package co.belrabex.hyperkyc.ui

import co.belrabex.hyperkyc.core.hv.models.HSRemoteConfig
import co.belrabex.hyperkyc.core.hv.models.HSUIConfig
import co.belrabex.hyperkyc.databinding.HkActivityMainBinding
import co.belrabex.hyperkyc.ui.models.NetworkUIState
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.FlowCollector

/** Resumes the screen's load with the remote config; a failure leaves it waiting behind the retry prompt. */
internal class RemoteConfigCollector(
    private val activity: MainActivity,
    private val binding: HkActivityMainBinding,
    private val continuation: Continuation<HSRemoteConfig>
) : FlowCollector<NetworkUIState<HSRemoteConfig>> {
    override suspend fun emit(value: NetworkUIState<HSRemoteConfig>) = with(activity) {
        value.handleResponseStatusAndData(changeLoadingTextDefault = false) { continuation.resume(it) }
    }
}

/** Resumes the load with the text configs, or with none when they cannot be had (the screens' own texts stand). */
internal class TextConfigsCollector(
    private val activity: MainActivity,
    private val binding: HkActivityMainBinding,
    private val continuation: Continuation<Map<String, Map<String, Any>>?>
) : FlowCollector<NetworkUIState<Map<String, Map<String, Any>>>> {
    override suspend fun emit(value: NetworkUIState<Map<String, Map<String, Any>>>) = with(activity) {
        value.handleResponseStatusAndData(changeLoadingTextDefault = false, onFailure = { continuation.resume(null) }) {
            mainVM.textConfigs = it
            continuation.resume(it)
        }
    }
}

/** Resumes the load with the workflow's colours, or with none (default colours) when they cannot be had. */
internal class UIConfigCollector(
    private val activity: MainActivity,
    private val binding: HkActivityMainBinding,
    private val continuation: Continuation<HSUIConfig?>
) : FlowCollector<NetworkUIState<HSUIConfig>> {
    override suspend fun emit(value: NetworkUIState<HSUIConfig>) = with(activity) {
        value.handleResponseStatusAndData(changeLoadingTextDefault = false, onFailure = { continuation.resume(null) }) {
            uiColorConfigData = it
            continuation.resume(it)
        }
    }
}
