/*
 * Shows TaskImage entries as full-width drawee cells of fixed height and reports taps to a
 * listener. Each URL goes through MediaUrlHelper.rewriteMediaUrl before it loads. setImages
 * replaces the list without notifying.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.modelClasses.TaskImage;
import com.renrirel.knownuggetssdk.utils.MediaUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress images of a sub-task, one square cell each (by URL, through the media URL
 * rewrite); a tap reports the image and its position.
 */
public class TaskImagesAdapter extends RecyclerView.Adapter<TaskImagesAdapter.ImageHolder> {

    public interface OnImageClickListener {
        void onImageClicked(TaskImage taskImage, int pos);
    }

    private List<TaskImage> images = new ArrayList<>();
    private OnImageClickListener listener;

    public void setImages(List<TaskImage> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
        // Each cell is 120 dp tall and as wide as the parent. At density 3.0 the cell is 360 px
        // tall, with an 18 px margin on each side from size / 20.
        int size = (int) (parent.getResources().getDisplayMetrics().density * 120);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        params.setMargins(size / 20, size / 20, size / 20, size / 20);
        view.setLayoutParams(params);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        TaskImage image = images.get(position);
        // A null entry or a null URL leaves the recycled cell's image as it was.
        if (image != null && image.getUrl() != null) {
            holder.image.setImageURI(MediaUrlHelper.INSTANCE.rewriteMediaUrl(image.getUrl()));
        }
        holder.image.setOnClickListener(v -> {
            // The position is read when the cell is tapped, and NO_POSITION is ignored. The image
            // is then looked up in the current list, not the one captured at bind time.
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) listener.onImageClicked(images.get(pos), pos);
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
