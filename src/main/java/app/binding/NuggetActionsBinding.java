/*
 * Binds an action-bar layout to its views: an acknowledge button and rows for notes, likes,
 * comments, saving, sharing, bookmarks and a PDF attachment. No variables or expressions are
 * involved. The root-only constructor maps the tree into a 24-slot array, with slot 0 as the root
 * and 23 ids in slots 1 to 23. It then hands them to the superclass grouped by view type: button,
 * image views, relative layouts, then text views. A dirty flag is the only state after
 * construction. invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.renrirel.knownuggetssdk.ViewIds;

public class NuggetActionsBinding extends OptionGridBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots run 1 to 23 with none repeated. Any new entry needs a slot below the size 24
        // passed to mapBindings, or it falls outside the array.
        sViewsWithIds.put(ViewIds.bAcknowledgeNew, 1);
       sViewsWithIds.put(ViewIds.rlNotesLayoutNew, 2);
       sViewsWithIds.put(ViewIds.ivNotesNew, 3);
       sViewsWithIds.put(ViewIds.tvWordCountNew, 4);
       sViewsWithIds.put(ViewIds.rlLikeLayoutNew, 5);
       sViewsWithIds.put(ViewIds.ivLikeNew, 6);
       sViewsWithIds.put(ViewIds.tvLikeCountNew, 7);
       sViewsWithIds.put(ViewIds.tvLikeNew, 8);
       sViewsWithIds.put(ViewIds.rlCommentsLayoutNew, 9);
       sViewsWithIds.put(ViewIds.ivCommentNew, 10);
       sViewsWithIds.put(ViewIds.tvCommentCountNew, 11);
       sViewsWithIds.put(ViewIds.tvCommentNew, 12);
       sViewsWithIds.put(ViewIds.rlSaveLayoutNew, 13);
       sViewsWithIds.put(ViewIds.ivDownloadNew, 14);
       sViewsWithIds.put(ViewIds.tvDownloadCountNew, 15);
       sViewsWithIds.put(ViewIds.rlShareLayoutNew, 16);
       sViewsWithIds.put(ViewIds.ivShareNew, 17);
       sViewsWithIds.put(ViewIds.tvShareNew, 18);
       sViewsWithIds.put(ViewIds.rlBookmarkLayoutNew, 19);
       sViewsWithIds.put(ViewIds.ivBookmarkNew, 20);
       sViewsWithIds.put(ViewIds.tvBookmarkCountNew, 21);
       sViewsWithIds.put(ViewIds.rlPdfAttachmentLayoutNew, 22);
       sViewsWithIds.put(ViewIds.ivPdfAttachmentNew, 23);
    }
    // pending rebind flags; 0 once the bindings have been executed
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public NuggetActionsBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    public NuggetActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are grouped by type for the superclass signature, so slot numbers jump around.
        // For example, slot 20 (ivBookmarkNew) is the first image view and slot 1 is the button.
        // Within each group the views are the same type, so passing two in the wrong order still
        // compiles but wires the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then attaches this binding to the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The flags start at -1, so a rebind is already pending; this call sets them to 0x1 and
        // schedules it.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true for any id without keeping the value.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every field id lands on default and returns false, so field changes never cause a
        // rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        // Clearing the flags is the whole rebind, since nothing is bound to expressions.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
