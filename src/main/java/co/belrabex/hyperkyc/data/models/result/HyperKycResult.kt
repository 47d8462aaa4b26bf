package co.belrabex.hyperkyc.data.models.result

import java.io.Serializable

/** What the KYC screen hands back to the host app (result extra [ARG_KEY]). */
data class HyperKycResult(
    val status: String,
    val data: HyperKycData?,
    val errorCode: Int?,
    val errorMessage: String?
) : Serializable {
    companion object {
        const val ARG_KEY = "hyperKycResult"
    }
}
