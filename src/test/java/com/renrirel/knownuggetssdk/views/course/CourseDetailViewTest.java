/*
 * Follows a course from its detail screen to the quiz that ends it. CourseDetailActivity gets a
 * CourseDetail in its intent; tapping a row starts PlaylistActivity, which in turn starts
 * QuizNuggetActivity for a result. The database holds both nuggets' content and a progress entry
 * for one of them under the user's course feed. Each later screen is built by hand from the intent
 * the previous one recorded as started. The last step clicks Done and reads the feed nodes back
 * through the value helper.
 */
package com.renrirel.knownuggetssdk.views.course;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.course.CourseDetailActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.QuizNuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.course.coursedetail.model.data.CourseDetailNugget;
import com.renrirel.knownuggetssdk.views.quiz.QuizView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseDetailViewTest {

    /**
     * A course entry holding just a nugget key and its order.
     */
    private static CourseDetailNugget entry(String key, long order) {
        CourseDetailNugget n = new CourseDetailNugget();
        n.setKey(key);
        n.setOrder(order);
        return n;
    }

    /** A course's nuggets come from the database in order with their progress; a row opens the playlist at it, which shows the quiz; Done on the last one completes the course. */
    @Test
    public void courseRowsOpenThePlaylistAndItsQuiz() {
        DatabaseReference db = KnowBackend.signedIn();
        // q1 is a quiz with a single multiple-choice question; both its detail row and the quiz
        // screen read it from here.
        db.child("nuggets").child("q1").setValue(map("name", "Road quiz", "type", "quiz",
                "classificationType", "quiz", "author", "a1", "createdAt", 1L,
                "payload", map("questions", Arrays.asList(map("type", "mcq", "text", "Stop at a red light?",
                        "options", Arrays.asList("Yes", "No"), "answer", "1")))));
        db.child("nuggets").child("t1").setValue(map("name", "Helmet basics", "type", "text-only", "author", "a1", "createdAt", 1L));
        // Progress sits under the organisation's userFeed for this user and course, and only t1
        // has an entry.
        db.child("clientOrganizations").child(KnowBackend.ORG).child("userFeed").child(KnowBackend.UID)
                .child("course").child("c1").child("progress").child("t1").setValue(map("status", "completed"));

        CourseDetail course = new CourseDetail();
        course.setCourseId("c1");
        course.setTitle("Rider safety");
        course.setDescription("Two lessons");
        // Given as q1 then t1 but with orders 2 and 1, so t1 must come out first, which checks
        // that rows are sorted by order.
        course.setNuggets(new ArrayList<>(Arrays.asList(entry("q1", 2), entry("t1", 1))));
        // The progress list starts empty, so the statuses shown must come from the database entry.
        course.setProgressList(new ArrayList<>());
        Intent open = new Intent().putExtra("courseDetail", course).putExtra("courseType", "ongoing");
        CourseDetailActivity screen = Robolectric.buildActivity(CourseDetailActivity.class,
                open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), CourseDetailActivity.class)).setup().get();
        KnowBackend.idle();

        assertEquals("Rider safety", ((TextView) screen.findViewById(ViewIds.course_detail_title)).getText().toString());
        RecyclerView list = screen.findViewById(ViewIds.course_detail_recycler_view);
        // RecyclerView creates its rows only on layout; a 5000-pixel height leaves room for both.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Helmet basics", ((TextView) first.findViewById(ViewIds.course_detail_nugget_list_title)).getText().toString());
        // t1's stored status is completed; q1 has no progress entry and shows start.
        assertEquals("completed", ((TextView) first.findViewById(ViewIds.course_detail_nugget_list_status)).getText().toString());
        View quizRow = list.getChildAt(1);
        assertEquals("start", ((TextView) quizRow.findViewById(ViewIds.course_detail_nugget_list_status)).getText().toString());

        quizRow.findViewById(ViewIds.row_course_parent_layout).performClick();
        Intent playlistIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), playlistIntent.getComponent().getClassName());
        // Position 1 is q1's index in the sorted list, the row just tapped.
        assertEquals(1, playlistIntent.getIntExtra("position", -1));

        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class, playlistIntent).setup().get();
        // The playlist starts the quiz for a result as soon as it is set up; Robolectric records
        // that start rather than running the activity.
        Intent quizIntent = shadowOf(playlist).getNextStartedActivityForResult().intent;
        assertEquals(QuizNuggetActivity.class.getName(), quizIntent.getComponent().getClassName());

        QuizNuggetActivity quiz = Robolectric.buildActivity(QuizNuggetActivity.class, quizIntent).setup().get();
        QuizView quizView = (QuizView) quiz.frameLayout.getChildAt(0);
        assertEquals("Stop at a red light?", ((TextView) quizView.findViewById(ViewIds.question)).getText().toString());
        // The label reads Done rather than a next label because q1 is the course's last entry.
        assertEquals("Done", quiz.nextButton.getText().toString());

        // Done on the course's last item moves the course to the user's completed feed.
        quiz.nextButton.performClick();
        KnowBackend.idle();
        DatabaseReference org = db.child("clientOrganizations").child(KnowBackend.ORG);
        // Finishing moves the course: isCompleted lands under completedFeed, and the userFeed
        // entry is removed, so it reads back as null.
        assertEquals(true, value(org.child("completedFeed").child(KnowBackend.UID).child("course").child("c1").child("isCompleted")));
        assertEquals(null, value(org.child("userFeed").child(KnowBackend.UID).child("course").child("c1")));
        assertTrue(playlist.isFinishing());
    }

    /**
     * Reads a node's value once; the one-slot array lets the anonymous listener hand its result
     * back to this method.
     */
    private static Object value(DatabaseReference ref) {
        Object[] out = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // out[0] is set only when the event has been delivered, which this idle call allows;
        // onCancelled leaves it null, so a failed read looks the same as an absent node.
        KnowBackend.idle();
        return out[0];
    }
}
