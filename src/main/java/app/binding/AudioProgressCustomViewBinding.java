/*
 * Typed holder for an audio progress layout, exposing six child views as final fields that are set
 * once in the constructor. Static inflate helpers build a bound instance from the layout id. The
 * three-argument form supplies the default component and forwards to the deprecated four-argument
 * form, so both paths end in the same inflateInternal call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.LayoutIds;

public abstract class AudioProgressCustomViewBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView tvProgress;

    /**
     * Subclasses pass the views already found in the inflated tree, in exactly this parameter
     * order; each field is marked NonNull, so every argument is expected to be a real view.
     */
    public AudioProgressCustomViewBinding(Object _bindingComponent, View _root,
        int _localFieldCount, FrameLayout frameLayout, ImageView imageView,
        ProgressBar progressBar, RelativeLayout container, SeekBar seekBar, TextView tvProgress) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.container = container;
        this.seekBar = seekBar;
        this.tvProgress = tvProgress;
    }

    @NonNull
    public static AudioProgressCustomViewBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AudioProgressCustomViewBinding inflate(@NonNull LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // The component argument goes straight to inflateInternal, which inflates the audio
        // progress layout and returns the concrete binding typed as this class.
        return ViewDataBinding.<AudioProgressCustomViewBinding>inflateInternal(inflater, LayoutIds.lms_audio_progress_custom_view, root, attachToRoot, component);
    }

}
