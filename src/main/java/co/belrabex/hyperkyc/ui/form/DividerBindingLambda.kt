/*
 * Function object that binds the divider's existing view to an optional-divider binding on each
 * call.
 */
package co.belrabex.hyperkyc.ui.form

import co.belrabex.hyperkyc.databinding.HkViewDividerOptionalBinding

internal class DividerBindingLambda(private val divider: FormFragment.Divider) :
    () -> HkViewDividerOptionalBinding {
    override fun invoke(): HkViewDividerOptionalBinding {
        return (HkViewDividerOptionalBinding.bind(divider.view))
    }

}
