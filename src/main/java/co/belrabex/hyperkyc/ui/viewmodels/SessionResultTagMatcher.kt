/*
 * Predicate that accepts a session result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

internal class SessionResultTagMatcher(val moduleId: String): (HyperKycData.SessionResult) -> Boolean {
    /**
     * Structural comparison, so an equal value held as a separate instance still matches.
     */
    override fun invoke(it: HyperKycData.SessionResult): Boolean {
        return it.tag == moduleId
    }
}
