/*
 * Holds a single ViewPager2 field that a concrete subclass supplies through the constructor.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPagerBinding extends ViewDataBinding {

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * The local field count goes straight to the base class.
     */
    public ViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ViewPager2 viewPager2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPager = viewPager2;
    }
}
