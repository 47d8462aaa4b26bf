/*
 * Turns a finger lift over a URLSpan in a TextView into a call on one listener shared by every
 * TextView using this object, in place of the default link handling; lifts elsewhere and all other
 * motion events fall through to LinkMovementMethod.
 */
package app.hotspot

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

object ClickableLinkMovement : LinkMovementMethod() {
    interface LinkClickListener { fun onLinkClick(url: String) }
    @JvmField
    var clickListener: LinkClickListener? = null
    fun setClickListener(listener: LinkClickListener?) { clickListener = listener }

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            var x = event.x
            var y = event.y
            // Moves the touch point from view space to text-layout space by removing padding and
            // adding scroll, so the line and character offset found below match the laid-out text.
            x -= widget?.totalPaddingLeft ?: 0
            y -= widget?.totalPaddingTop ?: 0
            x += widget?.scrollX ?: 0
            y += widget?.scrollY ?: 0
            val layout = widget?.layout
            val line = layout?.getLineForVertical(y.toInt()) ?: 0
            val offset = layout?.getOffsetForHorizontal(line, x)
            val link = buffer!!.getSpans(offset!!, offset, URLSpan::class.java)
            if (link.isNotEmpty()) {
                clickListener?.onLinkClick(link[0].url)
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
