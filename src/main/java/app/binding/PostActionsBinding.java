/*
 * Concrete binding for a row of post actions: notes, comments, like, bookmark, save or download,
 * and a PDF attachment, each with a relative layout and an icon, and all but the PDF with a count
 * text. The two-argument constructor maps the tree into an 18-slot array. The array constructor
 * casts the slots, passes them to the parent grouped by type, and keeps the root LinearLayout
 * itself. dirtyFlags, guarded by the object's lock, is set by invalidateAll and cleared by
 * executeBindings, which binds nothing else.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PostActionsBinding extends ImageGridBinding  {

  public static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Ids come in groups of three per action (layout, icon, count), so slots 1 to 15 cover five
   * actions, and 16 and 17 hold the PDF layout and icon, which has no count.
   */
  public static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.rlNotesLayout, 1);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ivNotes, 2);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvWordCount, 3);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.rlCommentsLayout, 4);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ivComment, 5);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvCommentCount, 6);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.rlLikeLayout, 7);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ivLike, 8);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvLikeCount, 9);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.rlBookmarkLayout, 10);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ivBookmark, 11);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvBookmarkCount, 12);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.rlSaveLayout, 13);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ivDownload, 14);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.tvDownloadCount, 15);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.rlPdfAttachmentLayout, 16);
    viewsWithIds.put(com.renrirel.knownuggetssdk.ViewIds.ivPdfAttachment, 17);
  }
  @NonNull
  public final LinearLayout rootLayout;

  public long dirtyFlags = -1;

  public PostActionsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the highest slot, 17, plus one for the root in slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
  }
  public PostActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Order follows the parent's parameters, not slot order. Icons run bookmark 11, comment 5,
    // download 14, like 8, notes 2, PDF 17. Layouts run bookmark 10, comments 4, like 7, notes 1,
    // PDF 16, save 13. Counts run bookmark 12, comment 6, download 15, like 9, word count 3.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.RelativeLayout) bindings[10]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.RelativeLayout) bindings[7]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.RelativeLayout) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[3]
        );
    // Slot 0 is the root LinearLayout; the parent receives only the seventeen action views, so
    // this class keeps the root.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Leaves dirtyFlags at 1 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings(){
    synchronized(this) {
        // Nothing in this layout is bound to data, so clearing the flag is the entire pass.
        dirtyFlags = 0;
    }
  }
}
