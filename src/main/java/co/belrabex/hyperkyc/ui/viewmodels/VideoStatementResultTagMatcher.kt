/*
 * Predicate that accepts a video statement result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

internal class VideoStatementResultTagMatcher(val moduleId: String): (HyperKycData.VideoStatementResult) -> Boolean {
    /**
     * Only the tag is compared, so results with the same tag all match.
     */
    override fun invoke(it: HyperKycData.VideoStatementResult): Boolean {
        return it.tag == moduleId
    }
}
