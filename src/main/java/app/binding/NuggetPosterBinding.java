/*
 * Typed holder for the poster layout. Its fields reach the title, the acknowledge button, a
 * guideline, the attribute row and an image carousel, plus the binding of an included reaction
 * panel. It declares no inflate helpers; an instance comes from a subclass that passes the located
 * views into the constructor.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel;

public abstract class NuggetPosterBinding extends ViewDataBinding {
    @NonNull
    public final Button btAcknowledge;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final LinearLayout llAttribute;
    /**
     * This is a nested binding rather than a view; the subclass registers it as a contained
     * binding so that its state is driven by this one.
     */
    @NonNull
    public final ReactionPanelBinding attributesLayout;
    @NonNull
    public final ImageCarousel posterCarousel;
    @NonNull
    public final TextView tvTitle;

    public NuggetPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btAcknowledge, Guideline guideline, LinearLayout llAttribute,
        ReactionPanelBinding attributesLayout, ImageCarousel posterCarousel, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btAcknowledge = btAcknowledge;
        this.guideline = guideline;
        this.llAttribute = llAttribute;
        this.attributesLayout = attributesLayout;
        this.posterCarousel = posterCarousel;
        this.tvTitle = tvTitle;
    }

}
