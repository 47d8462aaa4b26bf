package co.belrabex.hyperkyc.data.models

import java.io.Serializable

/**
 * What the host app hands the KYC screen (intent extra [ARG_KEY]): its credentials, the workflow
 * to run with the inputs it requires, and the transaction it belongs to.
 */
data class HyperKycConfig(
    val appId: String,
    val appKey: String,
    val workflowId: String,
    val transactionId: String,
    val workflowConfig: WorkflowConfig,
    val inputs: Map<String, String> = emptyMap(),
    val defaultLangCode: String = "en",
    val textConfigSource: String = "default",
    val useLocation: Boolean = false
) : Serializable {
    companion object {
        const val ARG_KEY = "hyperKycConfig"
    }
}
