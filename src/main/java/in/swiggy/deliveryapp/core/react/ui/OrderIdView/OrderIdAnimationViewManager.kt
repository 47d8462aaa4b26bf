/*
 * Exposes OrderIdView to React Native under the name OrderIdAnimationView. Each JS prop is
 * forwarded to a setter on the view, and createViewInstance builds one view per JS element.
 */
package `in`.swiggy.deliveryapp.core.react.ui.OrderIdView

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class OrderIdAnimationViewManager : SimpleViewManager<OrderIdView>() {

    override fun getName() = "OrderIdAnimationView"

    @ReactProp(name = "leftDigit")
    fun setLeftDigit(view: OrderIdView, leftDigit: String) = view.setLeftDigit(leftDigit)

    @ReactProp(name = "rightDigit")
    fun setRightDigit(view: OrderIdView, rightDigit: String) = view.setRightDigit(rightDigit)

    @ReactProp(name = "textSize")
    fun setTextSize(view: OrderIdView, textSize: Float) = view.setTextSize(textSize)

    /**
     * When the prop is omitted or removed, the view gets false. The value is only read when the
     * view attaches to a window.
     */
    @ReactProp(name = "animate", defaultBoolean = false)
    fun shouldAnimate(view: OrderIdView, animate: Boolean) = view.setAnimate(animate)

    override fun createViewInstance(reactContext: ThemedReactContext) = OrderIdView(reactContext)
}
