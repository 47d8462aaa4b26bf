/*
 * RecyclerView adapter that shows Media items as grid tiles or list rows and passes clicks on to a
 * MediaActionListener through each holder. The showRemove, editMode and gridMode flags are read
 * only when holders are created, so they must be set before the list is first laid out; editMode
 * has no setter and is set through its public field.
 */
package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.holder.MediaViewHolder;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.Media;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

    public List<Media> mediaList;
    public MediaActionListener listener;
    public boolean showRemove;
    public boolean editMode;
    public boolean gridMode;

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        MediaViewHolder viewHolder;

        // Grid mode inflates the grid layout; otherwise the list layout with play controls is
        // used, and the holder receives the same flags in both cases.
        if (gridMode) {
            view = layoutInflater.inflate(LayoutIds.media_list_grid, parent, false);
            viewHolder = new MediaViewHolder(view, showRemove, editMode, gridMode);

        } else {
            view = layoutInflater.inflate(LayoutIds.media_list_item, parent, false);
            viewHolder = new MediaViewHolder(view, showRemove, editMode, gridMode);

        }

        return viewHolder;
    }

    public void setMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;
    }

    public void setListener(MediaActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // mediaList must be non-null whenever getItemCount reports items; the listener is handed
        // over again on every bind.
        holder.bindItem(mediaList.get(position), listener);
    }

    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setMediaList is
        // called.
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * The position passed here is the holder's adapter position at the moment of the click.
     */
    public interface MediaActionListener {
        void onMediaItemClicked(Media media, int position);

        void onMediaRemoveEditClicked(Media media, int position);
    }
}
