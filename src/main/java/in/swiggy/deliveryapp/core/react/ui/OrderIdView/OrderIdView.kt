/*
 * Shows a two-digit order id inflated from a layout resource, whose container can fade in once it
 * appears. Digit text and size go straight into the inflated TextViews. The animate flag is only
 * stored, and onAttachedToWindow acts on it, so it must be set before the view is attached to take
 * effect.
 */
package `in`.swiggy.deliveryapp.core.react.ui.OrderIdView

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.react.uimanager.ThemedReactContext

import `in`.swiggy.deliveryapp.core.AnimIds
import `in`.swiggy.deliveryapp.core.LayoutIds
import `in`.swiggy.deliveryapp.core.ViewIds

class OrderIdView(private val reactContext: ThemedReactContext) : LinearLayout(reactContext) {
    private var leftDigitView: TextView? = null
    private var rightDigitView: TextView? = null
    private var orderIdContainer: View? = null
    private var animate = false

    init {
        // Inflation places the layout under this LinearLayout, so the lookups below search it. A
        // missing id leaves its field null, and the matching setters then do nothing.
        inflate(reactContext, LayoutIds.order_id_view, this)
        leftDigitView = findViewById(ViewIds.leftOrderId)
        rightDigitView = findViewById(ViewIds.rightOrderId)
        orderIdContainer = findViewById(ViewIds.orderIdContainer)
    }

    fun setAnimate(animate: Boolean) {
        this.animate = animate
    }

    fun startFadeAnimation() {
        val fadeAnimation = AnimationUtils.loadAnimation(reactContext, AnimIds.alpha_animation)
        orderIdContainer?.startAnimation(fadeAnimation)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if(animate) {
            startFadeAnimation()
        } else {
            // Without animation, the container's background is removed rather than faded.
            orderIdContainer?.background = null
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rightDigitView?.clearAnimation()
        orderIdContainer?.clearAnimation()
    }

    fun setLeftDigit(leftDigit: String) {
        leftDigitView?.text = leftDigit
    }

    fun setRightDigit(rightDigit: String) {
        rightDigitView?.text = rightDigit
    }

    fun setTextSize(textSize: Float) {
        leftDigitView?.textSize = textSize
        rightDigitView?.textSize = textSize
    }
}
