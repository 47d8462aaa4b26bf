/*
 * Predicate that accepts a form result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

internal class FormResultTagMatcher(val moduleId: String): (HyperKycData.FormResult) -> Boolean {
    /**
     * No other field is checked, so every result sharing the tag matches.
     */
    override fun invoke(it: HyperKycData.FormResult): Boolean {
        return it.tag == moduleId
    }


}
