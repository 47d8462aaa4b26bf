/*
 * Holds the views of an image grid: six ImageViews, six RelativeLayouts and five TextViews. A
 * subclass constructor passes all of them in, and they are stored in final fields. No static
 * inflate helper is declared here, so instances come only from a concrete subclass built on an
 * already inflated view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageGridBinding extends ViewDataBinding {

    @NonNull
    public final ImageView firstImage;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final ImageView thirdImage;
    @NonNull
    public final ImageView fourthImage;
    @NonNull
    public final ImageView fifthImage;
    @NonNull
    public final ImageView sixthImage;
    @NonNull
    public final RelativeLayout firstLayout;
    @NonNull
    public final RelativeLayout secondLayout;
    @NonNull
    public final RelativeLayout thirdLayout;
    @NonNull
    public final RelativeLayout fourthLayout;
    @NonNull
    public final RelativeLayout fifthLayout;
    @NonNull
    public final RelativeLayout sixthLayout;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    @NonNull
    public final TextView thirdText;
    @NonNull
    public final TextView fourthText;
    @NonNull
    public final TextView fifthText;

    /**
     * Seventeen views arrive by position: six images, then six layouts, then five texts. Arguments
     * of the same type swapped by mistake compile without error, so the order must be exact.
     */
    public ImageGridBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView first, ImageView second, ImageView third
            , ImageView fourth, ImageView fifth, ImageView sixth
            , RelativeLayout firstLayout, RelativeLayout secondLayout, RelativeLayout thirdLayout
            , RelativeLayout fourthLayout, RelativeLayout fifthLayout, RelativeLayout sixthLayout
            , TextView firstText, TextView secondText, TextView thirdText
            , TextView fourthText, TextView fifthText) {
        // The local field count goes unchanged to the base class, which uses it as the number of
        // observable fields it can watch.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = first;
        this.secondImage = second;
        this.thirdImage = third;
        this.fourthImage = fourth;
        this.fifthImage = fifth;
        this.sixthImage = sixth;
        // Layouts keep the same first-to-sixth order as the image parameters.
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.fifthLayout = fifthLayout;
        this.sixthLayout = sixthLayout;
        // Only five text fields exist, first through fifth. There is no text field alongside the
        // sixth image and layout.
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }
}
