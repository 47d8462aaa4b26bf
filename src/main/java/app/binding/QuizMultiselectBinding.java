/*
 * Holds the two views of a multiple-choice quiz layout: a question label and a RecyclerView of
 * options. The static inflate methods are the entry point. They inflate lms_quiz_multiselect_view
 * and return the binding attached to it; a concrete subclass fills the fields through the
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class QuizMultiselectBinding extends ViewDataBinding  {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvQuizOptions;
    @NonNull
    public final android.widget.TextView tvQuizQuestion;

    public QuizMultiselectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView rvQuizOptions, android.widget.TextView tvQuizQuestion
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvQuizOptions = rvQuizOptions;
        this.tvQuizQuestion = tvQuizQuestion;
    }
    @NonNull
    public static QuizMultiselectBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root
            , boolean attachToRoot) {
        // Delegates to the four-argument form using DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static QuizMultiselectBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root
            , boolean attachToRoot
            , Object component) {
        // The cast succeeds only if this layout id resolves to a binding of this type. With
        // attachToRoot true, the inflated view is added to root.
        return (QuizMultiselectBinding)ViewDataBinding.inflateInternal(inflater, LayoutIds.lms_quiz_multiselect_view, root, attachToRoot, component);
    }

}
