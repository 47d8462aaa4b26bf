/*
 * Marks a signed-in user's course as completed in the Firebase Realtime Database under the current
 * organization. getCourses reads the course once from the user's userFeed node and, if it exists,
 * flags it completed, clears its key and passes it on to setCoursesInCompleted. That method writes
 * the course under completedFeed, removes it from userFeed and records a consumption event for it
 * as a course nugget. Every path is built from the organization and the signed-in user's uid.
 */
package com.renrirel.knownuggetssdk.views.course;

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
import com.renrirel.knownuggetssdk.views.course.mycourses.model.data.MyCourses;

public class CourseFbHelper {

    public static void getCourses(final Context context, String courseId) {


        String organization = Helper.getOrganization(context);

        FirebaseDatabase fbdb = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference clientOrganizations = fbdb.getReference()
                .child("clientOrganizations");
        DatabaseReference orgRef = clientOrganizations.child(organization);
        DatabaseReference userCourseRef = orgRef.child("userFeed")
                .child(Helper.getUser(context).getUid())
                .child("course").child(courseId);
        // keepSynced asks the client to keep a synchronized local copy of this node, which the
        // single read below can draw on.
        userCourseRef.keepSynced(true);
        userCourseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing course reads as null, and then nothing is moved; onCancelled does
                // nothing, so a failed read also leaves both feeds unchanged.
                if (snapshot.getValue() != null) {
                    MyCourses courses = snapshot.getValue(MyCourses.class);
                    courses.setIsCompleted(true);
                    // The key is cleared before the copy is written; the course id still survives
                    // as the node name under completedFeed.
                    courses.setKey(null);
                    setCoursesInCompleted(context, courseId, courses);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    // Moves the course from the user feed to the completed feed and records its consumption
    public static void setCoursesInCompleted(Context context, String courseKey, MyCourses courses) {
        String organization = Helper.getOrganization(context);
        FirebaseDatabase fbdb = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference clientOrganizations = fbdb.getReference()
                .child("clientOrganizations");
        DatabaseReference orgRef = clientOrganizations.child(organization);
        DatabaseReference completedFeedRef = orgRef.child("completedFeed")
                .child(Helper.getUser(context).getUid())
                .child("course").child(courseKey);
        // The write and the removal below are separate requests, and neither waits for the other
        // to finish.
        completedFeedRef.setValue(courses);


        FirebaseDatabase userDatabase = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context));
        DatabaseReference userRef = userDatabase.getReference()
                .child("clientOrganizations")
                .child(organization)
                .child("userFeed")
                .child(Helper.getUser(context).getUid())
                .child("course").child(courseKey);

        userRef.removeValue();

        // The event is keyed by the course id with classification "course", the same shape
        // CourseViewHolder uses when it records reception.
        Nugget nugget = new Nugget();
        nugget.setClassificationType("course");
        nugget.setKey(courseKey);
        Helper.recordConsumptionEvent(context, nugget);


    }
}
