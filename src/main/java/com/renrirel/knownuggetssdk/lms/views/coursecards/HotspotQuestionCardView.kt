/*
 * Card view for a hotspot question: it inflates the hotspot card layout into itself, hands that
 * view to the base card setup and sets the audio control's isBlackButton to false. Once the base
 * class has taken the card data, it calls setImage.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.renrirel.knownuggetssdk.LayoutIds

class HotspotQuestionCardView : BaseCardView {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int ) : super(context, attrs, defStyle) {
        initView(context, null)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        val view: View =
            LayoutInflater.from(context).inflate(LayoutIds.lms_hotspot_card, this, true)
        initBaseView(view)
        setupAudioPlayView()
    }

    /**
     * cvAudioPlayView may be null, in which case the button style is left unset.
     */
    fun setupAudioPlayView() {
        cvAudioPlayView?.isBlackButton = false
    }

    override fun setCardData(cardData: HashMap<String, Any>) {
        super.setCardData(cardData)
        setImage()
    }

}
