/*
 * Supplies the course pager's pages as plain views: position 0 is a MyCoursesView for "myCourses"
 * and position 1 one for "completed". Each page is added to the container when instantiated and
 * removed when destroyed. The page count and tab titles come from the titles list, which must be
 * set before the pager asks for its count.
 */
package com.renrirel.knownuggetssdk.views.course;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renrirel.knownuggetssdk.views.course.mycourses.view.MyCoursesView;

import java.util.List;

public class CourseViewPagerAdapter extends PagerAdapter {

    public List<String> titles;

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Two titles give two pages; a longer list would reach the default case for the extra
        // positions.
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page is its own key, so the object from instantiateItem is matched by identity.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        switch (position) {
            case 0:
                MyCoursesView myCoursesView = new MyCoursesView(container.getContext());
                myCoursesView.setCourse("myCourses");
                container.addView(myCoursesView);
                return myCoursesView;
            case 1:
                MyCoursesView completedCoursesView = new MyCoursesView(container.getContext());
                completedCoursesView.setCourse("completed");
                container.addView(completedCoursesView);
                return completedCoursesView;
            default:
                // Positions past 1 get a blank view that is never added to the container.
                return new View(container.getContext());
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
