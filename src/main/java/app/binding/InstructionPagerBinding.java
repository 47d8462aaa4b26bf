/*
 * Holds typed references to the views of the instruction pager layout: back and next buttons, a
 * tab strip, a title, skip and done labels, and a ViewPager2. The constructor fills them once,
 * from a concrete subclass that has already mapped the view tree. The static inflate methods are
 * the entry point: they inflate view_instruction_pager_view and return the binding attached to it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class InstructionPagerBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.ImageButton ibBack;
    @NonNull
    public final android.widget.ImageButton ibNext;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final android.widget.TextView tvPageTitle;
    @NonNull
    public final android.widget.TextView tvSkip;
    @NonNull
    public final android.widget.TextView tvDone;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    /**
     * _localFieldCount is the number of observable fields the subclass watches. It goes straight
     * through to ViewDataBinding unchanged.
     */
    public InstructionPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton ibBack, android.widget.ImageButton ibNext
        , com.google.android.material.tabs.TabLayout tabLayout, android.widget.TextView tvPageTitle
        , android.widget.TextView tvSkip, android.widget.TextView tvDone
        , androidx.viewpager2.widget.ViewPager2 viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ibBack = ibBack;
        this.ibNext = ibNext;
        this.tabLayout = tabLayout;
        this.tvPageTitle = tvPageTitle;
        this.tvSkip = tvSkip;
        this.tvDone = tvDone;
        this.viewPager = viewPager;
    }
    @NonNull
    public static InstructionPagerBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root
            , boolean attachToRoot) {
        // Falls through to the four-argument form using whatever default DataBindingComponent
        // DataBindingUtil holds.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InstructionPagerBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root
            , boolean attachToRoot
            , Object component) {
        // The cast holds only when this layout id resolves to a binding of this type. attachToRoot
        // follows LayoutInflater rules: when true the new view is added to root.
        return (InstructionPagerBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.view_instruction_pager_view, root, attachToRoot, component);
    }

}
