/*
 * Holds the views of a two-sided drag-and-drop quiz row, with a container, an image and a title
 * for each of the left and right sides. Static inflate helpers create the binding from the
 * drag-and-drop item layout. A subclass supplies the views ready-made to the constructor, and
 * nothing here reads or changes them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class DragDropItemBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout leftContainer;
    @NonNull
    public final ConstraintLayout rightContainer;
    @NonNull
    public final SimpleDraweeView leftImage;
    @NonNull
    public final SimpleDraweeView rightImage;
    @NonNull
    public final TextView leftTitle;
    @NonNull
    public final TextView rightTitle;

    /**
     * Parameters pair up by position. layout, image and text go to the left fields, and layout2,
     * image2 and text2 go to the right. A subclass passing them in another order swaps the sides.
     */
    public DragDropItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout layout, ConstraintLayout layout2
            , SimpleDraweeView image, SimpleDraweeView image2
            , TextView text, TextView text2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftContainer = layout;
        this.rightContainer = layout2;
        this.leftImage = image;
        this.rightImage = image2;
        this.leftTitle = text;
        this.rightTitle = text2;
    }

    @NonNull
    @Deprecated
    public static DragDropItemBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot
            , Object component) {
        // The result is cast to this type, so the inflated layout must produce a
        // DragDropItemBinding or a ClassCastException follows.
        return (DragDropItemBinding) inflateInternal(inflater
                , LayoutIds.lms_quiz_drag_n_drop_item_view, root, attachToRoot, component);
    }

    @NonNull
    public static DragDropItemBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot) {
        // Delegates to the deprecated overload, passing DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
