/*
 * Holds typed references to a drag-and-match quiz view: a guideline, a StraightLine view, two
 * recycler views and a title text. The constructor takes the lists as leftList and rightList and
 * stores them in recyclerView1 and recyclerView2 respectively. The inflate methods inflate the
 * drag-and-match layout; the three-argument form first fills in the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.lms.views.customviews.StraightLine;

public abstract class QuizDragNMatchBinding extends ViewDataBinding {

  @NonNull
  public final Guideline midGuideline;

  @NonNull
  public final StraightLine lineView;

  @NonNull
  public final RecyclerView recyclerView1;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final TextView titleText;

  /**
   * Views are matched by position. recyclerView1 and recyclerView2 share a type, so swapping them compiles
   * and binds each list to the other field.
   */
  public QuizDragNMatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline midGuideline, StraightLine lineView, RecyclerView leftList,
      RecyclerView rightList, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.midGuideline = midGuideline;
    this.lineView = lineView;
    this.recyclerView1 = leftList;
    this.recyclerView2 = rightList;
    this.titleText = titleText;
  }

  @NonNull
  public static QuizDragNMatchBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false and a non-null root, root still supplies layout parameters for the
    // inflated tree, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuizDragNMatchBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // The returned binding is the subclass the library created for this layout, typed as
    // QuizDragNMatchBinding.
    return ViewDataBinding.<QuizDragNMatchBinding>inflateInternal(inflater, com.renrirel.knownuggetssdk.LayoutIds.lms_quiz_drag_n_match_view, root, attachToRoot, component);
  }
}
