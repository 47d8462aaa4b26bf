/*
 * Predicate that accepts a barcode result only when its tag equals moduleId.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import co.belrabex.hyperkyc.data.models.result.HyperKycData

internal class BarcodeResultTagMatcher(val moduleId: String): (HyperKycData.BarcodeResult) -> Boolean {
    override fun invoke(it: HyperKycData.BarcodeResult): Boolean {
        // Kotlin == compares with equals, not by reference identity.
        return it.tag == moduleId
    }
}
