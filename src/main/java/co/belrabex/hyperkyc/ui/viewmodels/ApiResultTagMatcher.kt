/*
 * Predicate that accepts an API result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

/**
 * Implements a function type, so instances can be passed straight to filter or find.
 */
internal class ApiResultTagMatcher(val moduleId: String): (HyperKycData.APIResult) -> Boolean {
    override fun invoke(it: HyperKycData.APIResult): Boolean {
        return it.tag == moduleId
    }


}
