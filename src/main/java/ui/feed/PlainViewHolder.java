/*
 * Bare holder that only wraps a view, with no lookups or binding.
 */
package ui.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View view) {
        super(view);
    }
}
