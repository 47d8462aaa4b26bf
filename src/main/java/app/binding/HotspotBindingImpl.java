/*
 * Concrete hotspot binding that maps the seven-slot view array from mapBindings onto the
 * superclass fields and keeps the root ConstraintLayout from slot 0. The ids are registered in a
 * static block, and sIncludes is null because the table declares no included layouts. The binding
 * has no expressions, so dirtyFlags alone records a pending rebind. invalidateAll sets it,
 * including at the end of construction, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.lms.views.customviews.DottedPoints;

public class HotspotBindingImpl extends HotspotBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets the slot index the second constructor reads. If an id is missing from the
        // inflated tree, its array slot stays null.
        sViewsWithIds.put(ViewIds.tv_info, 1);
        sViewsWithIds.put(ViewIds.iv_hotspot_image, 2);
        sViewsWithIds.put(ViewIds.dotted_points, 3);
        sViewsWithIds.put(ViewIds.ly_hotspot_info, 4);
        sViewsWithIds.put(ViewIds.iv_hotspot_info_img, 5);
        sViewsWithIds.put(ViewIds.tv_hotspot_info, 6);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    // view dirty flag
    public long dirtyFlags = -1;

    public HotspotBindingImpl(DataBindingComponent bindingComponent, @NonNull View view) {
        // 7 covers slot 0 for the root plus the six registered ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent
                , view, 7, sIncludes, sViewsWithIds));
    }

    public HotspotBindingImpl(DataBindingComponent bindingComponent
            , View view, Object[] objects) {

        // Casts follow superclass parameter order, reading slots 3, 2, 5, 4, 6 and 1. Renumbering
        // a slot in the table means changing the matching index here.
        super(bindingComponent, view, 0
                , (DottedPoints) objects[3]
                , (SimpleDraweeView) objects[2]
                , (ImageView) objects[5]
                , (ConstraintLayout) objects[4]
                , (TextView) objects[6]
                , (TextView) objects[1]);

        // Slot 0 is the root view, which has no entry in the id table.
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);

        // Attaches this binding to the root view so it can be retrieved from it.
        setRootTag(view);
        // Sets the dirty flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the initial -1, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // requestRebind schedules executeBindings instead of running it here.
        requestRebind();
    }
}
