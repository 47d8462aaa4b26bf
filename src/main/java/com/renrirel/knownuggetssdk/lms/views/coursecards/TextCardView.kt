/*
 * Card that inflates the text card layout into itself and passes the inflated root to the base
 * class's setup. When card data is applied through BaseCardView, it immediately calls
 * checkAndConsumeCard.
 */
package com.renrirel.knownuggetssdk.lms.views.coursecards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.renrirel.knownuggetssdk.LayoutIds

class TextCardView : BaseCardView {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        initView(context, attributeSet)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        initView(context, attributeSet)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        val view: View = LayoutInflater.from(context).inflate(LayoutIds.lms_text_card_view, this, true)
        initBaseView(view)
    }

    override fun setCardData(cardData: HashMap<String, Any>) {
        // The base data is set first, so checkAndConsumeCard runs against the new card data.
        super.setCardData(cardData)
        checkAndConsumeCard()
    }
}
