package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of the info layout that the nugget detail layout includes. */
public abstract class IncludedInfoBinding extends ViewDataBinding {

    protected IncludedInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
