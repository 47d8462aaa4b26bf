/*
 * Predicate that accepts a second-form video statement result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

internal class VideoStatementV2ResultTagMatcher(val moduleId: String): (HyperKycData.VideoStatementV2Result) -> Boolean {
    /**
     * Works only on VideoStatementV2Result, so it cannot be applied to VideoStatementResult.
     */
    override fun invoke(it: HyperKycData.VideoStatementV2Result): Boolean {
        return it.tag == moduleId
    }
}
