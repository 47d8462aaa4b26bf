/*
 * Holds typed references to a reaction panel: six reaction icons, six container layouts and five
 * count labels. A concrete subclass maps the view tree and passes the views to the constructor,
 * which stores them once in final fields. Callers then read the fields directly. This class has no
 * inflate helper and no binding logic.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so only a subclass that maps the panel's layout can create it.
 */
public abstract class ReactionPanelBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.ImageView ivReaction1;
    @NonNull
    public final android.widget.ImageView ivReaction2;
    @NonNull
    public final android.widget.ImageView ivReaction3;
    @NonNull
    public final android.widget.ImageView ivReaction4;
    @NonNull
    public final android.widget.ImageView ivReaction5;
    @NonNull
    public final android.widget.ImageView ivReaction6;
    @NonNull
    public final android.widget.LinearLayout llReaction1;
    @NonNull
    public final android.widget.LinearLayout llReaction2;
    @NonNull
    public final android.widget.LinearLayout llReaction3;
    @NonNull
    public final android.widget.LinearLayout llReaction4;
    @NonNull
    public final android.widget.LinearLayout llReaction5;
    @NonNull
    public final android.widget.LinearLayout llReaction6;
    /**
     * Only five count labels exist against six icons and six containers. Code looping over
     * reactions by index must not assume a label for every icon.
     */
    @NonNull
    public final android.widget.TextView tvReactionCount1;
    @NonNull
    public final android.widget.TextView tvReactionCount2;
    @NonNull
    public final android.widget.TextView tvReactionCount3;
    @NonNull
    public final android.widget.TextView tvReactionCount4;
    @NonNull
    public final android.widget.TextView tvReactionCount5;

    /**
     * Parameters come grouped by type: icons 1 to 6, then containers 1 to 6, then counts 1 to 5.
     * All views in a group share a type, so a subclass that swaps two still compiles but binds the
     * wrong reaction.
     */
    public ReactionPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivReaction1, android.widget.ImageView ivReaction2
        , android.widget.ImageView ivReaction3, android.widget.ImageView ivReaction4
        , android.widget.ImageView ivReaction5, android.widget.ImageView ivReaction6
        , android.widget.LinearLayout llReaction1, android.widget.LinearLayout llReaction2
        , android.widget.LinearLayout llReaction3, android.widget.LinearLayout llReaction4
        , android.widget.LinearLayout llReaction5, android.widget.LinearLayout llReaction6
        , android.widget.TextView tvReactionCount1, android.widget.TextView tvReactionCount2
        , android.widget.TextView tvReactionCount3, android.widget.TextView tvReactionCount4
        , android.widget.TextView tvReactionCount5
    ) {
        // _localFieldCount goes unchanged to ViewDataBinding, which sizes its table of observed
        // fields from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivReaction1 = ivReaction1;
        this.ivReaction2 = ivReaction2;
        this.ivReaction3 = ivReaction3;
        this.ivReaction4 = ivReaction4;
        this.ivReaction5 = ivReaction5;
        this.ivReaction6 = ivReaction6;
        this.llReaction1 = llReaction1;
        this.llReaction2 = llReaction2;
        this.llReaction3 = llReaction3;
        this.llReaction4 = llReaction4;
        this.llReaction5 = llReaction5;
        this.llReaction6 = llReaction6;
        this.tvReactionCount1 = tvReactionCount1;
        this.tvReactionCount2 = tvReactionCount2;
        this.tvReactionCount3 = tvReactionCount3;
        this.tvReactionCount4 = tvReactionCount4;
        this.tvReactionCount5 = tvReactionCount5;
    }

}
