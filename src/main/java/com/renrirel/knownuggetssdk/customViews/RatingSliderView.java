/*
 * A horizontal rating slider that inflates a layout with a RecyclerView and two end labels, stores
 * settings through its setters, and passes them to a new RatingSliderAdapter in setupAdapter.
 * Values selected in the adapter are forwarded to the registered ItemClickListener. The adapter
 * gets the settings only at setup time, so setMinValue, setMaxValue, setUserRating and setNps must
 * come before setupAdapter, and setNps before the label setters for their colors to apply.
 */
package com.renrirel.knownuggetssdk.customViews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nugget.rating.RatingSliderAdapter;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.utils.Utils;

public class RatingSliderView extends RelativeLayout {

    private ItemClickListener listener;

    private int minValue;
    private int maxValue;
    private String minLabelValue;
    private String maxLabelValue;
    /**
     * Passed to the adapter as its suffix.
     */
    private String userRating; //Suffix
    private boolean nps;

    private RecyclerView recyclerView;
    private TextView minLabel;
    private TextView maxLabel;

    private Context context;

    public RatingSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // If no inflater is returned, the child views stay null.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(LayoutIds.rating_slider_view, this, true);

            recyclerView = view.findViewById(ViewIds.rvSlider);
            minLabel = view.findViewById(ViewIds.tvLabelMin);
            maxLabel = view.findViewById(ViewIds.tvLabelMax);
            // Horizontal and not reversed, so slider items run left to right.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public void setupAdapter() {
        RatingSliderAdapter ratingSliderAdapter = new RatingSliderAdapter();
        // The cast needs the view to be created with an Activity context; any other Context throws
        // ClassCastException here.
        ratingSliderAdapter.setStartValue(Utils.getScreenWidth((Activity) getContext()));
        ratingSliderAdapter.setMinValue(minValue);
        ratingSliderAdapter.setMaxValue(maxValue);
        ratingSliderAdapter.setSuffix(this.userRating);
        ratingSliderAdapter.setLabelsEnabled(nps);
        // A new adapter is built on each call, so calling setupAdapter again replaces the previous
        // one together with its settings.
        recyclerView.setAdapter(ratingSliderAdapter);
        ratingSliderAdapter.setListener(new RatingSliderAdapter.SliderListener() {
            @Override
            public void onValueSelected(String value, int midPoint) {
                // Selections are dropped while no listener is set; the field is read at selection
                // time, so setListener may be called before or after setupAdapter.
                if(listener !=null) listener.onItemClicked(value, midPoint);
            }
        });
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setMinLabelValue(String minLabelValue) {
        this.minLabelValue = minLabelValue;
        minLabel.setText(minLabelValue);
        // The color is applied only in nps mode; otherwise the label keeps the layout's text
        // color.
        if(nps){
            minLabel.setTextColor(context.getResources().getColor(ColorResources.kn_new_rating_min_color));
        }
    }

    public void setMaxLabelValue(String maxLabelValue) {
        this.maxLabelValue = maxLabelValue;
        maxLabel.setText(maxLabelValue);
        if(nps){
            maxLabel.setTextColor(context.getResources().getColor(ColorResources.nugget_video_color));
        }
    }

    public void setNps(boolean nps) {
        this.nps = nps;
    }

    public interface ItemClickListener{
        void onItemClicked(String value, int position);
    }

}
