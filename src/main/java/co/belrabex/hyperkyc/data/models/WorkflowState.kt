package co.belrabex.hyperkyc.data.models

import co.belrabex.hyperkyc.data.models.result.HyperKycData

/** Where a workflow run stands, saved so that it can be picked up again. */
internal data class WorkflowState(
    val workflowId: String,
    val transactionId: String,
    val currentModuleId: String?,
    val hyperKycData: HyperKycData
)
