/*
 * Backs a RecyclerView with one row per integer in an inclusive range and tracks which row is
 * selected. The setters only store values and do not notify the adapter. startValue, minValue,
 * maxValue and labelsEnabled are read when holders are created, so they should be set before views
 * are built. Binding hands the holder the adapter, the listener and whether its row is the
 * selected one. selectItem records a new position and rebinds every row.
 */
package app.nugget.rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;

import ui.rating.RatingViewHolder;

public class RatingSliderAdapter extends RecyclerView.Adapter<RatingViewHolder> {
    public String suffix;
    public int minValue;
    public int maxValue;
    public int startValue;
    /**
     * -1 means no row is selected, because adapter positions start at 0.
     */
    public int selectedPosition = -1;
    public SliderListener listener;
    public boolean labelsEnabled;

    @Override
    public RatingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(LayoutIds.rating_slider_item, parent, false);
        return new RatingViewHolder(contactView, startValue, minValue, maxValue, labelsEnabled);
    }

    @Override
    public void onBindViewHolder(RatingViewHolder holder, int position) {
        holder.bind(this, listener, position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // The range is inclusive: min 1 and max 5 give 5 - 1 + 1 = 5 rows, and min equal to max
        // gives one row.
        return maxValue-minValue+1;
    }

    public void setSuffix(String suffix){
        this.suffix = suffix;
    }

    public void setMinValue(int minValue){
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue){
        this.maxValue = maxValue;
    }

    public void setStartValue(int startValue){
        this.startValue = startValue;
    }

    public void selectItem(int pos, String selectedVal){
        selectedPosition = pos;
        // A full rebind redraws both the previously selected row and the new one, because the old
        // position is not kept.
        notifyDataSetChanged();
    }

    public void setLabelsEnabled(boolean enabled){
        this.labelsEnabled = enabled;
    }

    public void setListener(SliderListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the chosen value as a string, together with its adapter position.
     */
    public interface SliderListener {
        void onValueSelected(String value, int position);
    }
}
