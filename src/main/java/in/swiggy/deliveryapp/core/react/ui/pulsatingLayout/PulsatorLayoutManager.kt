/*
 * Exposes PulsatorLayout to React Native as the PulsatorLayout component and maps JavaScript props
 * onto the layout's setters. React Native creates one layout per component through
 * createViewInstance, applies each prop through the annotated methods and stops the pulse when it
 * drops the view.
 */
package `in`.swiggy.deliveryapp.core.react.ui.pulsatingLayout

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class PulsatorLayoutManager : SimpleViewManager<PulsatorLayout>() {

    override fun getName() = "PulsatorLayout"

    @ReactProp(name = "pulseColor", customType = "Color")
    fun setLoadingBackgroundColor(pulsatorLayout: PulsatorLayout, color: Int?) {
        // A null color leaves the layout's current color unchanged.
        color?.let { pulsatorLayout.setColor(it) }
    }

    @ReactProp(name = "pulseCount")
    fun setPulsingCircleCount(pulsatorLayout: PulsatorLayout, count: Int) {
        pulsatorLayout.setCount(count)
    }

    @ReactProp(name = "pulseDuration")
    fun setPulsingCircleDuration(pulsatorLayout: PulsatorLayout, duration: Int) {
        pulsatorLayout.setDuration(duration)
    }

    @ReactProp(name = "interpolator")
    fun setPulsingCircleInterpolator(pulsatorLayout: PulsatorLayout, interpolator: Int) {
        pulsatorLayout.setInterpolator(interpolator)
    }

    @ReactProp(name = "startPulse")
    fun startPulsingCircle(pulsatorLayout: PulsatorLayout, startPulse: Boolean) {
        // Only true has an effect: false does not stop a pulse that is already running, which only
        // stops in onDropViewInstance.
        if (startPulse) {
            pulsatorLayout.start()
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): PulsatorLayout {
        return PulsatorLayout(reactContext)
    }

    override fun onDropViewInstance(pulsatorLayout: PulsatorLayout) {
        super.onDropViewInstance(pulsatorLayout)
        pulsatorLayout.stop()
    }
}
