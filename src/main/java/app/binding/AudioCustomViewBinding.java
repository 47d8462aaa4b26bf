/*
 * Typed holder for a layout with a single ImageView, with static inflate helpers that turn that
 * layout into a bound instance. Callers normally use the three-argument inflate, which supplies
 * the default binding component and then defers to the four-argument form.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class AudioCustomViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;

    public AudioCustomViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    @NonNull
    public static AudioCustomViewBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AudioCustomViewBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates this layout id and builds the matching concrete binding; when
        // attachToRoot is false, the view is not added to root.
        return ViewDataBinding.<AudioCustomViewBinding>inflateInternal(inflater, LayoutIds.lms_audio_custom_view, root, attachToRoot, component);
    }

}
