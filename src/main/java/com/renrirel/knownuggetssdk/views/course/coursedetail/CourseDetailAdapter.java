/*
 * Binds each course nugget to a list row showing its title, thumbnail, status text and a
 * completion tick. onBindViewHolder first checks the adapter-wide courseStatus. When the whole
 * course is "completed", the per-nugget status and tick are hidden; otherwise each nugget's own
 * Progress decides them. A row tap hands the whole list, the tapped position and the course status
 * to the listener.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;

import java.util.ArrayList;

/**
 * An adapter for course detail view.
 */

public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailViewHolder> {

    public Context context;
    /**
     * Stays null until setCourseDetailNuggetList is called, so getItemCount reports zero rows
     * until then; the list reference is stored as given.
     */
    public ArrayList<CourseDetailNugget> nuggets;
    public CourseNuggetClickListener listener;
    /**
     * Compared case-insensitively with "completed" on every bind, so it must be non-null before
     * any row is bound.
     */
    public String courseStatus;

    public CourseDetailAdapter(Context context, CourseNuggetClickListener listener, String courseStatus) {
        this.context = context;
        this.listener = listener;
        this.courseStatus = courseStatus;
    }

    @Override
    public int getItemCount() {
        return nuggets != null ? nuggets.size() : 0;
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView, so the caller must trigger
     * a refresh for the new rows to appear.
     */
    public void setCourseDetailNuggetList(ArrayList<CourseDetailNugget> nuggets) {
        this.nuggets = nuggets;
    }

    @NonNull
    @Override
    public CourseDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params are resolved.
        return new CourseDetailViewHolder(LayoutInflater.from(context).inflate(LayoutIds.course_detail_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CourseDetailViewHolder holder, final int position) {
        // Each view is null-checked because the holder leaves a field null when the inflated
        // layout lacks that id.
        if (holder.title != null)
            holder.title.setText(nuggets.get(position).getNugget().getName());

        // A finished course overrides per-nugget progress, so every row hides both tick and status
        // whatever its own Progress says.
        if (courseStatus.equalsIgnoreCase("completed")) {
            if (holder.tickImage != null)
                holder.tickImage.setVisibility(View.INVISIBLE);
            if (holder.status != null)
                holder.status.setVisibility(View.INVISIBLE);
        } else {
            if (nuggets.get(position).getProgress() != null) {
                if (holder.status != null)
                    holder.status.setText(nuggets.get(position).getProgress().getStatus());
                // The stored status text is shown as-is; "completed" in any letter case, such as
                // "Completed", gets the tick and the completed colour, while any other value gets
                // the start colour.
                if (nuggets.get(position).getProgress().getStatus().equalsIgnoreCase("completed")) {
                    if (holder.tickImage != null)
                        holder.tickImage.setVisibility(View.VISIBLE);
                    if (holder.status != null)
                        holder.status.setTextColor(context.getResources().getColor(ColorResources.knCourseCompletedStatusTextColor));
                } else {
                    if (holder.tickImage != null)
                        holder.tickImage.setVisibility(View.INVISIBLE);
                    if (holder.status != null)
                        holder.status.setTextColor(context.getResources().getColor(ColorResources.knCourseStartTextStatusColor));
                }
            } else {
                // A nugget with no Progress record is shown as not begun, with the literal "start"
                // and the start colour.
                if (holder.status != null) {
                    holder.status.setText("start");
                    holder.status.setTextColor(context.getResources().getColor(ColorResources.knCourseStartTextStatusColor));
                }
                if (holder.tickImage != null)
                    holder.tickImage.setVisibility(View.INVISIBLE);
            }
        }

        if (holder.thumbnail != null) {
            // Both null and empty thumbnail strings fall back to the placeholder, so a recycled
            // row never keeps a previous row's image.
            if (nuggets.get(position).getNugget().getMiniThumbnail() != null && !nuggets.get(position).getNugget().getMiniThumbnail().isEmpty())
                FrescoImageLoader.loadImageWithCallback(holder.thumbnail, nuggets.get(position).getNugget().getMiniThumbnail());
            else
                FrescoImageLoader.setPlaceholderImage(holder.thumbnail);
        }

        if (holder.parentLayout != null)
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than captured from the bind
                        // argument, so a row that moved since binding reports its current index.
                        listener.onCourseNuggetClicked(nuggets, holder.getAdapterPosition(), courseStatus);
                    }
                }
            });
    }

}
