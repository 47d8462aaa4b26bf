/*
 * Registers AppUpdateNudgeView with React Native as AppUpdateNudge and hands each new view the
 * injector it needs. It also declares the update status event so JS can listen for it.
 */
package `in`.swiggy.deliveryapp.core.react.ui.appUpdate

import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

import `in`.swiggy.deliveryapp.core.dagger.components.ViewInjector

class AppUpdateNudgeManager(val rnDaggerComponent: ViewInjector) : ViewGroupManager<AppUpdateNudgeView>() {
    companion object {
        const val EVENT_UPDATE_STATUS = "updateStatusEvent"
    }

    override fun getName() = "AppUpdateNudge"

    override fun createViewInstance(reactContext: ThemedReactContext) = AppUpdateNudgeView(reactContext, rnDaggerComponent)

    /**
     * This native name must match the string the view passes to receiveEvent. JS receives the
     * event through the onUpdateStatusChanged prop in the bubble phase.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> = MapBuilder.builder<String, Any>()
            .put(EVENT_UPDATE_STATUS,
                    MapBuilder.of(
                            "phasedRegistrationNames",
                            MapBuilder.of("bubbled", "onUpdateStatusChanged")))
            .build()

    override fun onDropViewInstance(view: AppUpdateNudgeView) {
        super.onDropViewInstance(view)
    }
}
