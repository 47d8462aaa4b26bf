/*
 * Holds one cell of a rating scale in a RecyclerView, where the cell at adapter position p shows
 * the value p + minValue. The constructor sizes every cell from the width it is given and the
 * number of values. bind then sets the text and the selected or unselected look. A selected cell
 * grows to 1.2 times its size with a shadow and, when colorByValue is set, gets a background
 * chosen by its value. Taps go first to the RatingSliderAdapter's selectItem, then to the
 * SliderListener.
 */
package ui.rating;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.nugget.rating.RatingSliderAdapter;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.DrawableResourceIds;
import com.renrirel.knownuggetssdk.ViewIds;

public class RatingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public LinearLayout sliderContainer;
    public TextView valueView;
    public RatingSliderAdapter.SliderListener selectionListener;
    public RatingSliderAdapter listener;
    public Context context;
    public int minValue;
    public int maxValue;
    public int cellWidth;
    public int cellHeight;
    public boolean colorByValue;

    public RatingViewHolder(View itemView, int padding, int minValue, int maxValue, boolean colorByValue) {
        super(itemView);
        this.context = itemView.getContext();
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.colorByValue = colorByValue;

        // Views are bound before sizing, because resize writes to sliderContainer and valueView.
        bindViews(itemView);
        // The width passed as padding, less 120 px, is split evenly over maxValue - minValue + 1
        // cells. For example, 1000 with values 0 to 10 gives 880 / 11 = 80 px wide and
        // round(104.0) = 104 px tall. maxValue must be at least minValue, or cols is zero and the
        // division throws.
        int width = padding - 120;
        int cols = (maxValue + 1) - minValue;
        cellWidth = (width / cols);
        cellHeight = (int) Math.round(cellWidth * 1.3);
        resize(0);
    }

    public final void updateValueBackground() {
        // The text must be an integer, as bind sets it. Values below 7 get the low background, 7
        // and 8 the medium one, and 9 and above the high one.
        int value = Integer.parseInt(valueView.getText().toString());

        if (value < 7) {
            valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_value_low_bg));
        } else if (value < 9) {
            valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_value_med_bg));
        } else {
            valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_value_high_bg));
        }
    }

    /**
     * Adds moreSizePx to both cell dimensions; resize(0) restores the base size.
     */
    public final void resize(int moreSizePx) {
        sliderContainer.setLayoutParams(new LinearLayout.LayoutParams(cellWidth + moreSizePx, cellHeight + moreSizePx));
        valueView.setWidth(cellWidth + moreSizePx);
        valueView.setHeight(cellHeight + moreSizePx);
    }

    public final void bindViews(View itemView) {
        sliderContainer = itemView.findViewById(ViewIds.llSlider);
        valueView = itemView.findViewById(ViewIds.tvSlider);
        valueView.setOnClickListener(this);
    }

    public void bind(RatingSliderAdapter listener, RatingSliderAdapter.SliderListener selectionListener, boolean isSelected) {
        this.selectionListener = selectionListener;
        this.listener = listener;
        // Position 4 with minValue 1 shows 5, and onClick later reports this text.
        valueView.setText(String.valueOf(getAdapterPosition() + minValue));
        setSelectedState(isSelected);
    }

    public final void setSelectedState(boolean isSelected) {
        if (isSelected) {
            // Elevation with a BOUNDS outline lets the raised cell cast a shadow.
            sliderContainer.setElevation(1.0f);
            sliderContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            // Scale animates to 1.2 over 300 ms, while deselecting below snaps back to 1 at once.
            sliderContainer.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();

            valueView.setTextColor(Color.parseColor("#FFFFFF"));
            valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_value_bg));

            // Replaces the plain selected background just set with one that reflects the value.
            if (colorByValue) {
                updateValueBackground();
            }

        } else {
            sliderContainer.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            sliderContainer.setScaleX(1);
            sliderContainer.setScaleY(1);
            valueView.setTextColor(context.getResources().getColor(ColorResources.lms_dialog_text_a30));

            // The first and last positions get end-cap backgrounds; with values 0 to 10, the last
            // is position 10.
            if (getAdapterPosition() == 0) {
                valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_min_unselect_bg));
            } else if (getAdapterPosition() == maxValue - minValue) {
                valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_max_unselect_bg));
            } else {
                valueView.setBackground(ContextCompat.getDrawable(context, DrawableResourceIds.rating_value_unselect_bg));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tvSlider) {
            // read before selectItem: its notifyDataSetChanged leaves the position -1 until the next layout
            int position = getAdapterPosition();
            // Either listener may be null until bind has run; the adapter is told before the
            // SliderListener.
            if (listener != null) {
                listener.selectItem(position, valueView.getText().toString());
            }
            if (selectionListener != null) {
                selectionListener.onValueSelected(valueView.getText().toString(), position);
            }
        }
    }
}
