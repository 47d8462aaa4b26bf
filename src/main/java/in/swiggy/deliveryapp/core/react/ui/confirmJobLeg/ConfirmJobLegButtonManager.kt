/*
 * Exposes ConfirmJobLegButton to React Native, forwarding three props to the button. It also
 * cancels the button's auto-reject subscription when React drops the view.
 */
package `in`.swiggy.deliveryapp.core.react.ui.confirmJobLeg

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector

class ConfirmJobLegButtonManager(val rnDaggerComponent: ViewInjector) : SimpleViewManager<ConfirmJobLegButton>() {

    override fun getName() = "ConfirmJobLegButton"

    override fun createViewInstance(reactContext: ThemedReactContext) = ConfirmJobLegButton(reactContext, rnDaggerComponent)

    @ReactProp(name = "jobLegId", defaultDouble = 0.0)
    fun setJobLegId(view: ConfirmJobLegButton, jobLegId: Double) {
        // JS numbers arrive as doubles, so toLong drops any fraction. An absent prop reaches the
        // button as 0.
        view.setJobLegId(jobLegId.toLong())
    }

    @ReactProp(name = "isReturnFood", defaultBoolean = false)
    fun setIsReturnFood(view: ConfirmJobLegButton, isReturnFood: Boolean) {
        view.setIsReturnFood(isReturnFood)
    }

    @ReactProp(name = "isReturnToHotspotJob", defaultBoolean = false)
    fun setIsReturnToHotspotJob(view: ConfirmJobLegButton, isReturnToHotspotJob: Boolean) {
        view.setIsReturnToHotspotJob(isReturnToHotspotJob)
    }

    override fun onDropViewInstance(view: ConfirmJobLegButton) {
        // The subscription is disposed here as well as on detach, so a dropped view stops updating
        // its label.
        view.cancelAutoReject()
        super.onDropViewInstance(view)
    }
}
