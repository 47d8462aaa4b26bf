/*
 * Declares the views of a free-text survey question: question text, answer input, scroll view and
 * proceed button. Static inflate helpers create the binding from the text question layout. The
 * constructor stores the views in the order a concrete subclass passes them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class SurveyTextQuestionBinding extends ViewDataBinding {

    @NonNull
    public final Button proceedButton;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final EditText answerInput;
    @NonNull
    public final TextView questionText;

    /**
     * Parameter names differ from field names: button becomes proceedButton, edTextAnswer becomes
     * answerInput, and textQuestion becomes questionText.
     */
    public SurveyTextQuestionBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button button, ScrollView scrollView, EditText edTextAnswer, TextView textQuestion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.proceedButton = button;
        this.scrollView = scrollView;
        this.answerInput = edTextAnswer;
        this.questionText = textQuestion;
    }

    @NonNull
    @Deprecated
    public static SurveyTextQuestionBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot
            , Object component) {
        // Inflates under root, attaching only if attachToRoot is true, and casts the result to
        // this type.
        return (SurveyTextQuestionBinding) inflateInternal(inflater
                , LayoutIds.survey_text_question, root, attachToRoot, component);
    }

    @NonNull
    public static SurveyTextQuestionBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
