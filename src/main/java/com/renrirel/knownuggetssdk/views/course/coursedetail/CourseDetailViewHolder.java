/*
 * Looks up the row's thumbnail, title, status, parent layout and tick views once, so the adapter
 * can bind them without repeated searches.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.ViewIds;

public class CourseDetailViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView thumbnail;
    public TextView title;
    public TextView status;
    public RelativeLayout parentLayout;
    public ImageView tickImage;


    /**
     * Each field is null when the inflated layout has no view with that id, which is why the
     * adapter checks every one before use.
     */
    public CourseDetailViewHolder(@NonNull View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(ViewIds.course_nugget_imageview);
        title = itemView.findViewById(ViewIds.course_detail_nugget_list_title);
        status = itemView.findViewById(ViewIds.course_detail_nugget_list_status);
        parentLayout = itemView.findViewById(ViewIds.row_course_parent_layout);
        tickImage = itemView.findViewById(ViewIds.course_complete_tick_imageview);
    }
}
