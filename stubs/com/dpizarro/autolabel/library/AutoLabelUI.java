// Stand-in for com.dpizarro.autolabel.library.AutoLabelUI (AutoLabelUI, not served by the
// registry): a view group that lays out text labels in rows, wrapping to the next row when one
// is full, up to the settings' maximum; a label has a cross to remove it when the settings say.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class AutoLabelUI extends ViewGroup {
    private AutoLabelUISettings settings = new AutoLabelUISettings();

    public AutoLabelUI(Context context) {
        super(context);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSettings(AutoLabelUISettings settings) {
        this.settings = settings;
    }

    public void clear() {
        removeAllViews();
    }

    /** Adds a label; false when the maximum number of labels is already shown. */
    public boolean addLabel(String text) {
        if (settings.maxLabels >= 0 && getChildCount() >= settings.maxLabels) {
            return false;
        }
        TextView label = new TextView(getContext());
        label.setText(settings.showCross ? text + "  \u2715" : text);
        if (settings.backgroundResource != 0) {
            label.setBackgroundResource(settings.backgroundResource);
        }
        if (settings.textColor != 0) {
            label.setTextColor(ContextCompat.getColor(getContext(), settings.textColor));
        }
        if (settings.textSize != 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(settings.textSize));
        }
        if (settings.labelPadding != 0) {
            int padding = getResources().getDimensionPixelSize(settings.labelPadding);
            label.setPadding(padding, padding, padding, padding);
        }
        label.setClickable(settings.labelsClickables);
        // In this stub the cross is only a character added to the label's text, and a click
        // anywhere on the label removes it without telling any listener; the library draws the
        // cross as a separate icon and removes the label when that icon is clicked.
        if (settings.showCross) {
            label.setOnClickListener(v -> removeView(v));
        }
        addView(label);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
