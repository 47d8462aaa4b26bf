/*
 * Feeds a courses screen from Firebase Realtime Database. addListenerForMyCourses picks the user's
 * course feed or completed feed under the organization. It listens to the newest entries by
 * createdAt, and watches the newest single entry to report an empty feed. Each added, changed or
 * removed feed entry is resolved by a one-time read of its course under the top-level nuggets
 * node. The resulting Course, linked to its feed entry, goes to the presenter callback that
 * matches the action. Callbacks are skipped while no presenter is attached, and
 * removeMyCoursesListener detaches the listeners.
 */
package com.renrirel.knownuggetssdk.views.course.mycourses.model;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.utils.ObjectUtils;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Course;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.MyCourses;
import com.renrirel.knownuggetssdk.views.course.mycourses.presenter.MyCoursesPresenterContract;

import java.util.ArrayList;

public class MyCoursesModel implements MyCoursesModelContract {

    public MyCoursesPresenterContract presenter;
    public DatabaseReference coursesQuery;
    public ChildEventListener childListener;
    public ValueEventListener valueListener;
    public ValueEventListener nuggetsListener;
    public DatabaseReference nuggetsQuery;
    /**
     * Holds feed entries already reported as added. An entry equal to one in this list is not
     * dispatched again, and the list persists across calls to addListenerForMyCourses.
     */
    public ArrayList<MyCourses> myCoursesList = new ArrayList<>();
    /**
     * Action tags passed from the feed listener to observeCourse; they are compared ignoring case
     * to choose the presenter callback.
     */
    public String changedType = "changed";
    public String addedType = "added";
    public String removedType = "removed";

    @Override
    public void addListenerForMyCourses(final Context context, int page, String filter) {
        if (getPresenter() != null) {
            // The auto-play setting is fetched only when page is exactly 10.
            if (page == 10)
                Helper.fetchIsAutoPlayVideo(context);
            String orgId = Helper.getOrganization(context);
            // filter is matched ignoring case: "myCourses" reads userFeed and "completed" reads
            // completedFeed, both under the signed-in user's ID.
            if (filter.equalsIgnoreCase("myCourses"))
                coursesQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(orgId)
                        .child("userFeed").child(Helper.getUser(context).getUid()).child("course");
            else if (filter.equalsIgnoreCase("completed"))
                coursesQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child("clientOrganizations").child(orgId)
                        .child("completedFeed").child(Helper.getUser(context).getUid()).child("course");
            // Keeps a local copy of this feed synced with the database.
            coursesQuery.keepSynced(true);
            // Sorting by createdAt and then limitToLast(page) delivers only the page newest
            // entries; for example, page 10 over 25 entries gives the 10 latest.
            Query sortedQuery = coursesQuery.orderByChild("createdAt").limitToLast(page);
            childListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                    if (dataSnapshot.getValue() != null) {
                        try {
                            MyCourses myCourses = dataSnapshot.getValue(MyCourses.class);
                            if (ObjectUtils.isNotNull(myCourses)) {
                                myCourses.setKey(dataSnapshot.getKey());
                                // The check relies on MyCourses equality, so a redelivered entry
                                // that equals a listed one is not reported as added again.
                                if (!getMyCoursesList().contains(myCourses)) {
                                    getMyCoursesList().add(myCourses);
                                    dispatchCourse(context, myCourses, getAddedType());
                                }
                            } else {
                                // A snapshot that maps to no MyCourses object is reported as a
                                // failure.
                                if (presenterOf() != null)
                                    presenterOf().onMyCoursesFailed();
                            }
                        } catch (Exception e) {
                            Log.e("MYCOURSES", "Failed to read course feed entry", e);
                            if (presenterOf() != null)
                                presenterOf().onMyCoursesFailed();
                        }
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                    if (dataSnapshot.getValue() != null) {
                        try {
                            MyCourses myCourses = dataSnapshot.getValue(MyCourses.class);
                            if (myCourses != null) {
                                myCourses.setKey(dataSnapshot.getKey());
                                // Changed entries are dispatched without touching myCoursesList.
                                dispatchCourse(context, myCourses, getChangedType());
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    Log.d("MYCOURSES", "removedCallled" + dataSnapshot.getValue());
                    if (dataSnapshot.getValue() != null) {
                        try {
                            // The removed snapshot still holds the entry's last value, so its
                            // course can be looked up and reported as removed.
                            MyCourses myCourses = dataSnapshot.getValue(MyCourses.class);
                            if (myCourses != null) {
                                myCourses.setKey(dataSnapshot.getKey());
                                dispatchCourse(context, myCourses, getRemovedType());
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (presenterOf() != null)
                        presenterOf().onMyCoursesFailed();
                }
            };

            // This query ignores page and the sort. A limit-1 snapshot is null only when the feed
            // has no entries at all, and that case triggers onNoCourses.
            Query query = coursesQuery.limitToLast(1);
            valueListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() == null) {
                        if (presenterOf() != null)
                            presenterOf().onNoCourses();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (presenterOf() != null)
                        presenterOf().onMyCoursesFailed();
                }
            };

            // A non-empty feed produces no callback from valueListener; only its emptiness or a
            // cancellation is reported.
            sortedQuery.addChildEventListener(childListener);
            query.addValueEventListener(valueListener);

        }
    }

    @Override
    public void attachPresenter(MyCoursesPresenterContract contract) {
        presenter = contract;
    }

    /**
     * Clearing the presenter silences later callbacks, which each check for null, but leaves the
     * database listeners attached; removeMyCoursesListener removes those.
     */
    @Override
    public void detachPresenter() {
        presenter = null;
    }

    public final MyCoursesPresenterContract getPresenter() {
        return presenter;
    }

    private void dispatchCourse(Context context, MyCourses course, String action) {
        observeCourse(context, course, action);
    }

    public final void observeCourse(Context context, final MyCourses myCourses, final String action) {
        // A feed entry without a key cannot name a course node, so it is dropped.
        if (myCourses.getKey() == null || myCourses.getKey().isEmpty())
            return;
        Helper.getOrganization(context);

        String path = "nuggets";
        {
            // Course data is read from nuggets/<feed entry key>, outside the organization subtree.
            nuggetsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference().child(path).child(myCourses.getKey());
            nuggetsQuery.keepSynced(true);
            // Each call replaces nuggetsQuery and nuggetsListener, so the fields always refer to
            // the most recently dispatched course.
            nuggetsListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    getNuggetsQuery().removeEventListener(this);
                    if (dataSnapshot.getValue() != null) {
                        Course course = dataSnapshot.getValue(Course.class);
                        // The course key equals the feed entry key, and the feed entry is attached
                        // so the presenter receives both the course and the user's feed data.
                        course.setKey(dataSnapshot.getKey());
                        course.setMyCourses(myCourses);
                        if (presenterOf() != null) {
                            // An action that matches none of the three tags reports nothing.
                            if (action.equalsIgnoreCase(getAddedType()))
                                presenterOf().onMyCoursesAdded(course);
                            else if (action.equalsIgnoreCase(getChangedType()))
                                presenterOf().onMyCourseModified(course);
                            else if (action.equalsIgnoreCase(getRemovedType()))
                                presenterOf().onMyCourseRemoved(course);
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    if (presenterOf() != null)
                        presenterOf().onMyCoursesFailed();
                }
            };
            // The course is read once per dispatch. Later edits to the course node are picked up
            // only when its feed entry changes again.
            nuggetsQuery.addListenerForSingleValueEvent(nuggetsListener);
        }
    }

    @Override
    public void removeMyCoursesListener() {
        // The feed listeners are removed only when the query and both listeners exist, that is,
        // after addListenerForMyCourses has run.
        if (coursesQuery != null && childListener != null && valueListener != null) {
            coursesQuery.removeEventListener(childListener);
            coursesQuery.removeEventListener(valueListener);
        }
        // Cancels the course read held in the fields, which is the latest one dispatched.
        if (nuggetsQuery != null && nuggetsListener != null) {
            nuggetsQuery.removeEventListener(nuggetsListener);
        }
    }

    private DatabaseReference getNuggetsQuery() {
        return nuggetsQuery;
    }

    private ArrayList getMyCoursesList() {
        return myCoursesList;
    }

    private String getChangedType() {
        return changedType;
    }

    private String getAddedType() {
        return addedType;
    }

    private String getRemovedType() {
        return removedType;
    }

    private MyCoursesPresenterContract presenterOf() {
        return getPresenter();
    }
}
