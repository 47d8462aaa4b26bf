/*
 * Keeps an ordered list of image URIs and shows each one in a square drawee view of fixed size.
 * setFirstImage resets the list to one entry and redraws every row. addImage appends an entry and
 * announces only the new last position.
 */
package adapters;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos captured for a remark, in capture order, as a strip of local image files.
 */
public class CapturedImagesAdapter extends RecyclerView.Adapter<CapturedImagesAdapter.ImageHolder> {

    /**
     * This is the only copy of the data and it cannot be replaced from outside, so every change
     * goes through the two mutators, which also notify the view.
     */
    private final List<Uri> images = new ArrayList<>();

    /** Starts the strip over with this one image. */
    public void setFirstImage(Uri uri) {
        images.clear();
        images.add(uri);
        notifyDataSetChanged();
    }

    public void addImage(Uri uri) {
        images.add(uri);
        notifyItemInserted(images.size() - 1);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
        // This is 80 dp in pixels. At density 2.0 each cell is 160 px square, with a 16 px end
        // margin from size / 10.
        int size = (int) (parent.getResources().getDisplayMetrics().density * 80);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMarginEnd(size / 10);
        view.setLayoutParams(params);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        holder.image.setImageURI(images.get(position));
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
