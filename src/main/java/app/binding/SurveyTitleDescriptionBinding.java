/*
 * Holds typed references for a survey title-and-description question: a proceed button, a scroll
 * view, and title and description text. Fields are assigned once by the constructor, which
 * SurveyTitleDescriptionBindingImpl calls with views from its mapped slots. The inflate methods
 * inflate the survey layout resource, with the shorter form supplying the default binding
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SurveyTitleDescriptionBinding extends ViewDataBinding {

  @NonNull
  public final Button proceedButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  /**
   * descriptionText comes before titleText; both are TextViews, so the compiler cannot catch a
   * swapped pair.
   */
  public SurveyTitleDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button proceedButton, ScrollView scrollView, TextView descriptionText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.proceedButton = proceedButton;
    this.scrollView = scrollView;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  @NonNull
  public static SurveyTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SurveyTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<SurveyTitleDescriptionBinding>inflateInternal(inflater, com.renrirel.knownuggetssdk.LayoutIds.survey_title_description_question, root, attachToRoot, component);
  }
}
