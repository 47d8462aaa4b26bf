/*
 * Declares typed fields for a comment list item: avatar, user, date and message views. Static
 * inflate helpers inflate the comment item layout and return it cast to this type. A concrete
 * subclass supplies the views through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class CommentItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView commentAvatar;
    @NonNull
    public final TextView commentUser;
    @NonNull
    public final TextView commentDate;
    @NonNull
    public final TextView commentMessage;

    /**
     * The four views arrive already found and cast by the subclass, in avatar, user, date, message
     * order. The local field count is passed straight to the base class.
     */
    public CommentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView avatar, TextView commentUser, TextView commentDate, TextView commentMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentAvatar = avatar;
        this.commentUser = commentUser;
        this.commentDate = commentDate;
        this.commentMessage = commentMessage;
    }

    @NonNull
    @Deprecated
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot
            , Object component) {
        // inflateInternal inflates the layout through the given component. The result is added to
        // root only when attachToRoot is true.
        return (CommentItemBinding) inflateInternal(inflater
                , LayoutIds.view_comments_item, root, attachToRoot, component);
    }

    @NonNull
    public static CommentItemBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which is null when none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
