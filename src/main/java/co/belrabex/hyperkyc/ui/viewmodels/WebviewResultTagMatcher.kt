/*
 * Predicate that accepts a webview result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

/**
 * Implements a function type, so it can be used wherever such a lambda is expected.
 */
internal class WebviewResultTagMatcher(val moduleId: String): (HyperKycData.WebviewResult) -> Boolean {
    override fun invoke(it: HyperKycData.WebviewResult): Boolean {
        return it.tag == moduleId
    }
}
