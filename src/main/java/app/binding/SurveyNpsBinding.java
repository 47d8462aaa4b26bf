/*
 * Typed holder for a survey rating layout: a prompt, two end labels, a rating slider, a submit
 * button, a scroll view and an image are exposed as final fields. Static inflate helpers produce
 * the bound instance from the survey_nps layout id, and the three-argument form fills in the
 * default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.customViews.RatingSliderView;

public abstract class SurveyNpsBinding extends ViewDataBinding {
    @NonNull
    public final Button submitButton;
    @NonNull
    public final TextView tvPrompt;
    @NonNull
    public final TextView tvLowLabel;
    @NonNull
    public final TextView tvHighLabel;
    @NonNull
    public final RatingSliderView ratingSlider;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageView imageView;

    /**
     * Subclasses must pass the seven views in this order; the three TextViews share a type, so a
     * swap would still compile but the fields would point at the wrong views.
     */
    public SurveyNpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button submitButton, TextView tvPrompt, TextView tvLowLabel, TextView tvHighLabel,
        RatingSliderView ratingSlider, ScrollView scrollView, ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.tvPrompt = tvPrompt;
        this.tvLowLabel = tvLowLabel;
        this.tvHighLabel = tvHighLabel;
        this.ratingSlider = ratingSlider;
        this.scrollView = scrollView;
        this.imageView = imageView;
    }

    @NonNull
    public static SurveyNpsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SurveyNpsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        // This passes the survey_nps layout id and the caller's component to inflateInternal,
        // which returns the concrete binding.
        return ViewDataBinding.<SurveyNpsBinding>inflateInternal(inflater, LayoutIds.survey_nps, root, attachToRoot, component);
    }

}
