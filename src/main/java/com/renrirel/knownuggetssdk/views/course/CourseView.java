/*
 * A vertical layout hosting a tab strip and a pager with two pages, "My Courses" and "Completed",
 * each a MyCoursesView built by CourseViewPagerAdapter. Every constructor runs init, which
 * inflates the layout, looks up the tab layout and pager, then sets up the pager; that order
 * matters because setupPager uses the views found in initViews.
 */
package com.renrirel.knownuggetssdk.views.course;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class CourseView extends LinearLayout {

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public CourseView(Context context) {
        super(context);
        init(context, null);
    }

    public CourseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CourseView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    public final void initViews() {
        tabLayout = findViewById(ViewIds.courseTablayout);
        viewPager = findViewById(ViewIds.courseViewPager);
    }

    public final void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater nothing is inflated, and initViews finds no views.
        if (inflater != null) {
            inflater.inflate(LayoutIds.view_course, this, true);
        }
        initViews();
        setupPager();
    }

    public final void setupPager() {
        CourseViewPagerAdapter adapter = new CourseViewPagerAdapter();
        List<String> titles = new ArrayList<>();
        titles.add("My Courses");
        titles.add("Completed");
        adapter.setTitles(titles);

        // The tab layout is linked before the adapter is set; it picks up the adapter change and
        // builds one tab per page title.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }
}
