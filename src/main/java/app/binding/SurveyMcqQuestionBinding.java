/*
 * Typed holder for a survey multiple-choice question layout, holding the question text, the option
 * container, a scroll view and the proceed button. The inflate helpers create a bound instance
 * from the survey question layout; callers without a component use the three-argument form, which
 * fills in the default one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class SurveyMcqQuestionBinding extends ViewDataBinding {
    @NonNull
    public final Button btProceed;
    @NonNull
    public final TextView mcqQuestion;
    @NonNull
    public final LinearLayout optionGroup;
    @NonNull
    public final ScrollView scrollView;

    /**
     * Parameter order matters: subclasses pass the button, the question text, the option group and
     * the scroll view, in that sequence.
     */
    public SurveyMcqQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btProceed, TextView mcqQuestion, LinearLayout optionGroup, ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btProceed = btProceed;
        this.mcqQuestion = mcqQuestion;
        this.optionGroup = optionGroup;
        this.scrollView = scrollView;
    }

    @NonNull
    public static SurveyMcqQuestionBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        // This delegates with the default component, so both overloads end in the same
        // inflateInternal call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SurveyMcqQuestionBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<SurveyMcqQuestionBinding>inflateInternal(inflater, LayoutIds.survey_mcq_question, root, attachToRoot, component);
    }

}
