package com.renrirel.knownuggetssdk.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The SDK's flat action button (retry and similar actions in lists and forms). */
public class CardButton extends AppCompatButton {
    public CardButton(Context context) {
        super(context);
    }

    public CardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
