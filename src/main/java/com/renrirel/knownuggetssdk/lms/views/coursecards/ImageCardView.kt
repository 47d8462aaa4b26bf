/*
 * Card view for an image card: it inflates the image card layout into itself, runs the base card
 * setup on it and sets the audio control's isBlackButton to false. Once the base class has taken
 * the card data, it calls setImage, the same flow as the hotspot question card with a different
 * layout.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.renrirel.knownuggetssdk.LayoutIds

class ImageCardView : BaseCardView {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int ) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        val view: View =
            LayoutInflater.from(context).inflate(LayoutIds.lms_image_card_view, this, true)
        initViews(view)
    }

    fun initViews(view: View) {
        initBaseView(view)
        setupAudioPlayView()
    }

    fun setupAudioPlayView() {
        // cvAudioPlayView may be null, in which case the button style is left unset.
        cvAudioPlayView?.isBlackButton = false
    }

    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)
        setImage()
    }
}
