/*
 * Holds typed references to the views of one inflated layout whose root is a LinearLayout. inflate
 * creates the layout and passes its root to bind, which looks up six child views by id and stores
 * them in final fields. Callers then reach the views through these fields instead of repeated
 * lookups. A layout that lacks any of the six views fails inside bind, not on later use.
 */
package in.swiggy.deliveryapp.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.swiggy.deliveryapp.core.LayoutIds;
import in.swiggy.deliveryapp.core.ViewIds;

public final class ActivityKnowBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView knowCourseBackButton;

    @NonNull
    public final Toolbar knowToolbar;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final ProgressBar progressKnow;

    @NonNull
    public final TextView swiggySchoolToolbar;

    @NonNull
    public final TabLayout tablayout;

    public ActivityKnowBinding(@NonNull LinearLayout rootView, @NonNull ImageView knowCourseBackButton,
            @NonNull Toolbar knowToolbar, @NonNull ViewPager pager, @NonNull ProgressBar progressKnow,
            @NonNull TextView swiggySchoolToolbar, @NonNull TabLayout tablayout) {
        this.rootView = rootView;
        this.knowCourseBackButton = knowCourseBackButton;
        this.knowToolbar = knowToolbar;
        this.pager = pager;
        this.progressKnow = progressKnow;
        this.swiggySchoolToolbar = swiggySchoolToolbar;
        this.tablayout = tablayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityKnowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach the result to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityKnowBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation always uses attach=false, and the root is added by hand afterwards, so the
        // root that bind receives is the layout's own root. Passing attachToParent as true
        // requires a non-null parent.
        View root = inflater.inflate(
                LayoutIds.activity_know_sdk, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityKnowBinding bind(@NonNull View rootView) {
        // The id of the view being looked up is kept so a missing one can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the view it
        // was searching for. Only a run that reaches the end of the block returns a binding.
        missingId: {
            id = ViewIds.know_course_back_button;
            ImageView knowCourseBackButton = ViewBindings.findChildViewById(rootView, id);
            if (knowCourseBackButton == null) {
                break missingId;
            }

            id = ViewIds.know_toolbar;
            Toolbar knowToolbar = ViewBindings.findChildViewById(rootView, id);
            if (knowToolbar == null) {
                break missingId;
            }

            id = ViewIds.pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = ViewIds.progress_know;
            ProgressBar progressKnow = ViewBindings.findChildViewById(rootView, id);
            if (progressKnow == null) {
                break missingId;
            }

            id = ViewIds.swiggy_school_toolbar;
            TextView schoolToolbar = ViewBindings.findChildViewById(rootView, id);
            if (schoolToolbar == null) {
                break missingId;
            }

            id = ViewIds.tablayout;
            TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
            if (tablayout == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; a root of any other type throws
            // ClassCastException.
            return new ActivityKnowBinding((LinearLayout) rootView, knowCourseBackButton,
                    knowToolbar, pager, progressKnow, schoolToolbar, tablayout);
        }
        // getResourceName gives the name in the form package:type/entry, which the exception
        // message then reports.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
