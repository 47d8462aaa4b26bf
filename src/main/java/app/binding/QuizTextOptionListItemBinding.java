/*
 * Typed holder for a layout whose only child is a text-option view, with static inflate helpers
 * that create a bound instance. The three-argument inflate uses the default binding component; the
 * four-argument form passes the caller's component on to inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.lms.views.coursecards.quizcard.QuizTextOptionView;

public abstract class QuizTextOptionListItemBinding extends ViewDataBinding {
    @NonNull
    public final QuizTextOptionView quizOptionView;

    public QuizTextOptionListItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, QuizTextOptionView quizOptionView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.quizOptionView = quizOptionView;
    }

    @NonNull
    public static QuizTextOptionListItemBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false and a non-null root, the view can take layout params from root
        // without being added to it, as LayoutInflater does.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static QuizTextOptionListItemBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<QuizTextOptionListItemBinding>inflateInternal(inflater, LayoutIds.lms_quiz_text_option_list_item, root, attachToRoot, component);
    }

}
