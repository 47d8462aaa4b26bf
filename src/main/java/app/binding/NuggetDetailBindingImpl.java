/*
 * Hands the detail screen's views to the superclass and keeps one flag for whether a rebind is
 * pending. The public constructor has mapBindings collect the tagged views into 32 slots. The
 * private one casts each slot and passes it on. Once the superclass has set its fields, the root's
 * tag is cleared and the binding is registered on the root. invalidateAll then marks the binding
 * dirty and schedules a rebind, which executeBindings answers by only clearing the flag.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.renrirel.knownuggetssdk.utils.GifImageView;
import com.renrirel.knownuggetssdk.views.carouselView.ImageCarousel;

import me.gujun.android.taggroup.TagGroup;

/**
 * Binds fragment_text_announcement: the root is rlRoot, and the other views of the detail screen
 * take slots 1 to 31 by their binding tags, in the superclass's order. The layout includes no
 * info layout, so includedInfo stays null.
 */
public class NuggetDetailBindingImpl extends NuggetDetailBinding {
    public long dirtyFlags = -1L;

    public NuggetDetailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, null));
    }

    private NuggetDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] b) {
        // Slot 12 is a plain View, and the null after it fills a parameter that no slot maps to,
        // so slots 13 to 31 sit one argument later than their index. A cast throws
        // ClassCastException if the type of a tagged view in the layout changes.
        super(bindingComponent, root, 0
                , (RelativeLayout) b[0], (Button) b[1], (ImageCarousel) b[2], (GifImageView) b[3]
                , (ImageView) b[4], (ImageView) b[5], (SimpleDraweeView) b[6], (ImageView) b[7]
                , (LinearLayout) b[8], (LinearLayout) b[9], (LinearLayout) b[10], (LinearLayout) b[11]
                , (View) b[12], null, (SeekBar) b[13], (PlayerView) b[14], (ProgressBar) b[15]
                , (RelativeLayout) b[16], (RelativeLayout) b[17], (RelativeLayout) b[18]
                , (RelativeLayout) b[19], (RelativeLayout) b[20]
                , (TagGroup) b[21], (TagGroup) b[22], (TagGroup) b[23], (TagGroup) b[24]
                , (Toolbar) b[25], (TextView) b[26], (TextView) b[27], (TextView) b[28]
                , (TextView) b[29], (TextView) b[30], (TextView) b[31]);
        this.rlRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
