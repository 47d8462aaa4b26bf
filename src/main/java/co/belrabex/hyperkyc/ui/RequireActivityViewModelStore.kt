/*
 * Returns the host activity's ViewModelStore on each invoke, so fragments share activity-scoped
 * ViewModels; an unattached fragment throws.
 */
package co.belrabex.hyperkyc.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class RequireActivityViewModelStore(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
