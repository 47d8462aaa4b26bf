/*
 * Exposes the views of a hotspot quiz screen: a dotted-points overlay, an image view, and an info
 * panel with its own image and texts. The constructor only stores the views a subclass hands it.
 * The static inflate methods build the binding from the hotspot layout, either with an explicit
 * component or with the default one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.lms.views.customviews.DottedPoints;

public abstract class HotspotBinding extends ViewDataBinding {

    @NonNull
    public final DottedPoints dottedPoints;
    @NonNull
    public final SimpleDraweeView infoImage;
    @NonNull
    public final ImageView hotspotImage;
    @NonNull
    public final ConstraintLayout infoLayout;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView hotspotInfoText;


    /**
     * infoImage1, the third view argument, is stored as hotspotImage, and infoText1, the sixth, is
     * stored as hotspotInfoText. Callers must pass views in this exact order, because same-typed
     * arguments in the wrong order still compile.
     */
    public HotspotBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             DottedPoints dottedPoints, SimpleDraweeView infoImage, ImageView infoImage1,
                             ConstraintLayout infoLayout, TextView infoText, TextView infoText1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dottedPoints = dottedPoints;
        this.infoImage = infoImage;
        this.hotspotImage = infoImage1;
        this.infoLayout = infoLayout;
        this.infoText = infoText;
        this.hotspotInfoText = infoText1;
    }

    @NonNull
    @Deprecated
    public static HotspotBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot
            , Object component) {
        // Inflates the hotspot layout under root, attaching it only when attachToRoot is true, and
        // casts the result to this type.
        return (HotspotBinding) inflateInternal(inflater
                , LayoutIds.lms_quiz_hotspot_view, root, attachToRoot, component);
    }

    @NonNull
    public static HotspotBinding inflate(@NonNull LayoutInflater inflater
            , ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component for the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
