package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a radio-style quiz option: the root card, the radio image and the option text.
 * QuizRadioOptionBinding fills them from the lms_quiz_text_option layout.
 */
public abstract class QuizRadioOptionBindingBase extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView ivRadio;
    @NonNull
    public final TextView tvOption;

    protected QuizRadioOptionBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        CardView cardView, ImageView ivRadio, TextView tvOption) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.ivRadio = ivRadio;
        this.tvOption = tvOption;
    }
}
