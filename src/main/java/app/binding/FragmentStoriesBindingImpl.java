/*
 * Concrete binding for the stories screen, built from an already-inflated root view. The
 * two-argument constructor walks the tree with mapBindings into a 14-slot array. The array
 * constructor then casts each slot to its view type and hands the views to the parent in its
 * parameter order. dirtyFlags is the only mutable state: invalidateAll sets it, hasPendingBindings
 * reads it and executeBindings clears it, each under the object's lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentStoriesBindingImpl extends FragmentStoriesBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 is kept for the layout root, so
   * the ids take slots 1 through 13.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.cv_stories_top_indigator, 1);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.vp_stories_card_container, 2);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.iv_stories_close, 3);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.guideline_mid, 4);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tv_stories_title, 5);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.cl_stories_bottom_bar, 6);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tv_stories_time, 7);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ll_like_container, 8);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.iv_stories_like, 9);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tv_like_count, 10);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ll_comment_container, 11);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.iv_stories_comment, 12);
    sViewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tv_comment_count, 13);
  }
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Starts at -1, with every bit set, so the binding counts as pending from the moment it exists;
   * the constructor then narrows it to 1 through invalidateAll.
   */
  public long dirtyFlags = -1;

  public FragmentStoriesBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 is one more than the highest slot (13) in sViewsWithIds, with slot 0 holding the root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  public FragmentStoriesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent constructor's order, not slot order: slot 6, the bottom-bar id,
    // becomes rootBottomBar, the first view parameter, and slot 1, the progress indicator id,
    // becomes topProgressBar.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the plain tag on the root layout after mapBindings has already walked the tree;
    // setRootTag then attaches this binding to root so it can be found from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value means a pass is pending; 1 is the single flag this layout uses.
        dirtyFlags = 0x1l;
    }
    // requestRebind schedules executeBindings rather than running it here.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads under the same lock the writers use, so a concurrent invalidateAll or
      // executeBindings is seen consistently.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings(){
    synchronized(this) {
        // The layout has no variables or expressions, so there is nothing to push to views;
        // clearing the flag is the whole pass and makes hasPendingBindings return false.
        dirtyFlags = 0;
    }
  }
}
