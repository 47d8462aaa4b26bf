/*
 * Typed holder for a story list layout that exposes a title, an image, a recycler view and the
 * container as final fields. Static inflate helpers create a bound instance from the layout id,
 * and the three-argument form supplies the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class StoryListViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final TextView tvTitle;

    /**
     * Subclasses pass the views already found in the inflated tree; each one is stored once and
     * never reassigned.
     */
    public StoryListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageView, RecyclerView recyclerView, RelativeLayout layout, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.recyclerView = recyclerView;
        this.layout = layout;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static StoryListViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static StoryListViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
        boolean attachToRoot, Object component) {
        // The generic parameter types the result, so callers get this class back without casting.
        return ViewDataBinding.<StoryListViewBinding>inflateInternal(inflater, LayoutIds.view_story_list_view, root, attachToRoot, component);
    }

}
