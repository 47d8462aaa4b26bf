/*
 * Feeds CourseDetail rows into a RecyclerView, keeping the full list and the subset currently
 * shown by a text filter. setCourseDetailList must be called before filtering, since the filter
 * reads the full list; until then getItemCount reports zero. Each bind passes the row to
 * CourseViewHolder with the adapter's course type and click listener. Binding the last visible row
 * notifies an optional bottom-reached listener, which the owning view can use to load more.
 */
package com.renrirel.knownuggetssdk.views.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.views.course.mycourses.view.MyCoursesView;

import java.util.ArrayList;
import java.util.Locale;

public class CourseAdapter extends RecyclerView.Adapter<CourseViewHolder> implements Filterable {

    /**
     * allCourses is the unfiltered source; visibleCourses is either that same list or a filtered
     * copy, and row positions index into it.
     */
    public ArrayList<CourseDetail> allCourses, visibleCourses;
    public OnCourseClickListener clickListener;
    public Context context;
    public String courseType;
    public MyCoursesView.OnBottomReachedListener bottomReachedListener;

    public CourseAdapter(Context context, OnCourseClickListener clickListener, String courseType) {
        this.context = context;
        this.clickListener = clickListener;
        this.courseType = courseType;
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View view = layoutInflater.inflate(LayoutIds.course_list_item_layout, viewGroup, false);

        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder courseViewHolder, int i) {

        // Fires when the last row binds and passes the row count: with 10 visible courses, binding
        // position 9 reports 10. Scrolling back to the last row fires it again.
        if (i == visibleCourses.size() - 1) {
            if (bottomReachedListener != null) {
                bottomReachedListener.onBottomReached(i + 1);
            }
        }

        courseViewHolder.setCourse(courseType,  visibleCourses.get(i), clickListener);


    }

    @Override
    public int getItemCount() {
        return visibleCourses != null ? visibleCourses.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full list; otherwise matches go into a new
                // list, so allCourses itself is never changed.
                if (charSequence != null && charSequence.length() != 0) {
                    ArrayList<CourseDetail> filteredList = new ArrayList<>();
                    for (CourseDetail courseDetail : allCourses) {
                        // Title and description are joined with a space and lowercased, so the
                        // query "Intro Safety" matches title "Intro" with description "Safety
                        // basics" through the joined text "intro safety basics".
                        String searchableText = (courseDetail.getTitle() + " " + courseDetail.getDescription()).toLowerCase(Locale.getDefault());
                        if (searchableText.contains(charSequence.toString().toLowerCase())) {
                            filteredList.add(courseDetail);
                        }
                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                } else {
                    filterResults.values = allCourses;
                    filterResults.count = allCourses.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // An empty result is published like any other, so the list then shows no rows.
                if (filterResults.count == 0) {
                    visibleCourses = (ArrayList<CourseDetail>) filterResults.values;
                    notifyDataSetChanged();
                } else {
                    visibleCourses = (ArrayList<CourseDetail>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Set by the owning view; null turns the bottom-reached callback off.
     */
    public void setBottomReachedListener(MyCoursesView.OnBottomReachedListener listener) {
        this.bottomReachedListener = listener;
    }


    /**
     * Both fields point at the same list until a filter publishes; no change notification is sent
     * here, so the caller must refresh the view.
     */
    public void setCourseDetailList(ArrayList<CourseDetail> courseDetailList) {
        this.allCourses = courseDetailList;
        visibleCourses = courseDetailList;
    }
}
