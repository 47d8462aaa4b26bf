/*
 * Predicate that accepts a document result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

/**
 * moduleId is fixed at construction, so each instance matches one id only.
 */
internal class DocResultTagMatcher(val moduleId: String) :(HyperKycData.DocResult) -> Boolean{
    override fun invoke(it: HyperKycData.DocResult): Boolean {
        return it.tag == moduleId
    }
}
