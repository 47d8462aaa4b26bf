/*
 * Reads course data from Firebase Realtime Database and reports it to the attached presenter.
 * getNugget does a one-shot read of a single nugget node and passes the filled CourseDetailNugget
 * to onNuggetSuccess. addCourseProgressListener keeps one persistent listener on the user's
 * progress node for a course and sends the whole progress list on every change. The presenter
 * field is shared state: every callback re-reads it and does nothing once detachPresenter has
 * cleared it.
 */
package com.renrirel.knownuggetssdk.views.course.coursedetail.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.course.coursedetail.presenter.CourseDetailPresenter;
import com.renrirel.knownuggetssdk.views.course.coursedetail.presenter.CourseDetailPresenterContract;
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.Progress;

import java.util.ArrayList;

public class CourseDetailModel implements CourseDetailModelContract {

    /**
     * Null before attachPresenter and after detachPresenter; asynchronous callbacks check it so
     * that late results are dropped rather than delivered.
     */
    public CourseDetailPresenterContract presenter;

    /**
     * Holds, together with progressListener, the only listener registration, so it can be removed
     * later.
     */
    private DatabaseReference progressRef;
    private ValueEventListener progressListener;

    @Override
    public void attachPresenter(CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public final CourseDetailPresenterContract getPresenter() {
        return this.presenter;
    }

    @Override
    public void detachPresenter() {
        // The listener is removed before the presenter is cleared, so no further progress
        // callbacks are queued for a presenter that is going away.
        removeProgressListener();
        presenter = null;
    }

    /**
     * Both handles are reset even when only one was set, so the next add starts from a clean
     * state.
     */
    private void removeProgressListener() {
        if (progressRef != null && progressListener != null) {
            progressRef.removeEventListener(progressListener);
        }
        progressRef = null;
        progressListener = null;
    }

    //fetch the nugget referenced by the course nugget
    @Override
    public void getNugget(final CourseDetailNugget courseNugget, Context context) {
        Helper.getOrganization(context);
        FirebaseDatabase db = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        // The nugget lives at nuggets/<key>, where the key is the course nugget's own key.
        DatabaseReference nuggetRef = db.getReference().child("nuggets").child(courseNugget.getKey());

        // Keeps this node in the local Firebase cache so that repeated reads of the same nugget
        // can be served without a fresh fetch.
        nuggetRef.keepSynced(true);
        nuggetRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node yields a null value, and then no callback reaches the presenter.
                if (dataSnapshot.getValue() != null) {
                    try {
                        Nugget nugget = dataSnapshot.getValue(Nugget.class);
                        // The key is set from the snapshot because deserializing the value does
                        // not carry the node's path key.
                        nugget.setKey(dataSnapshot.getKey());
                        if(getPresenter() != null) {
                            courseNugget.setNugget(nugget);
                            getPresenter().onNuggetSuccess(courseNugget);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    //add progress listener to check the progress of the nuggets in the course
    @Override
    public void addCourseProgressListener(Context context, final String key) {
        String orgName = Helper.getOrganization(context);
        FirebaseDatabase database = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference rootRef = database.getReference();
        // Progress is stored per organization, per user and per course under
        // clientOrganizations/<org>/userFeed/<uid>/course/<key>/progress.
        DatabaseReference userFeedRef = rootRef.child("clientOrganizations")
                .child(orgName)
                .child("userFeed")
                .child(Helper.getUser(context).getUid())
                .child("course")
                .child(key)
                .child("progress");
        userFeedRef.keepSynced(true);
        // Persistent listener: every change under the progress node delivers the full list again.
        // A handle is kept so the listener is removed on detach or when a new one is added.
        removeProgressListener();
        progressRef = userFeedRef;
        progressListener = userFeedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null && presenterOf(CourseDetailModel.this) != null) {
                    ArrayList<Progress> progressList = new ArrayList<>();
                    // Each child is one Progress entry; its node key is copied into the object so
                    // the presenter can match it against nugget keys.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Progress progress = postSnapshot.getValue(Progress.class);
                        progress.setKey(postSnapshot.getKey());
                        progressList.add(progress);
                    }
                    presenterOf(CourseDetailModel.this).onProgressChanged(progressList);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Fetches the current presenter at call time, so a detach between registering the listener and
     * its firing is observed.
     */
    public static CourseDetailPresenterContract presenterOf(CourseDetailModel courseDetailModel) {
        return courseDetailModel.getPresenter();
    }
}
