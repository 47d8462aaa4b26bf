/*
 * Each thumbnail is a SimpleDraweeView built in code, with no layout inflated. setImages replaces
 * the list and redraws every row, and onBindViewHolder loads each URL after passing it through
 * MediaUrlHelper. A tap hands the listener the same list the adapter is showing, along with the
 * tapped position.
 */
package images;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.utils.MediaUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of image thumbnails (by URL, through the media URL rewrite); a tap reports the whole
 * list and the tapped position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    public interface OnImageClickListener {
        void onImageClicked(List<String> images, int position);
    }

    /**
     * Starts empty so getItemCount is 0 before setImages. setImages turns a null argument into an
     * empty list, so images is never null.
     */
    private List<String> images = new ArrayList<>();
    private OnImageClickListener listener;

    public void setImages(List<String> images) {
        this.images = images == null ? new ArrayList<>() : images;
        notifyDataSetChanged();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
        // 80 dp in pixels. At density 2.0 the thumbnail is 160 by 160 px, with a 16 px end margin
        // (a tenth of the side).
        int size = (int) (parent.getResources().getDisplayMetrics().density * 80);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMarginEnd(size / 10);
        view.setLayoutParams(params);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        String url = images.get(position);
        // A null entry still gets a row; only the image load is skipped.
        if (url != null) {
            holder.image.setImageURI(MediaUrlHelper.INSTANCE.rewriteMediaUrl(url));
        }
        holder.image.setOnClickListener(v -> {
            // The position is read when tapped. If the holder is no longer bound, it is
            // RecyclerView.NO_POSITION (-1).
            if (listener != null) listener.onImageClicked(images, holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView image;

        public ImageHolder(@NonNull SimpleDraweeView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
