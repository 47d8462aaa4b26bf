/*
 * Checks the course pages. CourseView's pager holds a My Courses page and a Completed page, each a
 * MyCoursesView bound to a course type. The first test seeds a two-lesson course nugget and a feed
 * entry with one lesson completed. It then reads the row, taps it to start the detail screen and
 * checks the Completed page's empty message. The second test sets a page's type twice and writes
 * to the feed afterwards, checking that data of the first type no longer reaches the page.
 */
package com.renrirel.knownuggetssdk.views.course;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.course.CourseDetailActivity;
import com.renrirel.knownuggetssdk.modelClasses.course.CourseDetail;
import com.renrirel.knownuggetssdk.testing.KnData;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.course.mycourses.view.MyCoursesView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseViewTest {

    /** Forgets the SDK's app and its database, so that live listeners of this test's screens hear no later test. */
    @After
    public void forgetDatabase() {
        KnData.stop(RuntimeEnvironment.getApplication());
    }

    /**
     * The course tabs (nothing in the program hosts them): "My Courses" lists the user's course
     * feed with its progress and opens a course's detail; "Completed" with no entries says so.
     */
    @Test
    public void myCoursesListsTheFeedAndCompletedSaysWhenEmpty() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("nuggets").child("c1").setValue(map("name", "Rider safety", "description", "Two lessons",
                "nuggets", map("n1", map("order", 1L), "n2", map("order", 2L))));
        // One of the course's two nuggets is completed, which the row shows as "1 of 2 completed".
        db.child("clientOrganizations").child(KnowBackend.ORG).child("userFeed").child(KnowBackend.UID)
                .child("course").child("c1").setValue(map("createdAt", 5L,
                        "progress", map("n1", map("status", "completed"))));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CourseView view = new CourseView(host);
        host.setContentView(view);
        KnowBackend.idle();
        KnowBackend.layOut(view);

        // Pager children are taken by index: 0 must be the myCourses page and 1 the completed
        // page.
        MyCoursesView mine = (MyCoursesView) view.viewPager.getChildAt(0);
        MyCoursesView completed = (MyCoursesView) view.viewPager.getChildAt(1);
        assertEquals("myCourses", mine.courseType);
        RecyclerView list = mine.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(KnowBackend.texts(list).toString(), KnowBackend.texts(list).contains("Rider safety"));
        assertTrue(KnowBackend.texts(list).contains("1 of 2 completed"));

        // The click goes to the row's image layout, the part wired to open the course detail.
        list.getChildAt(0).findViewById(ViewIds.course_image_layout).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course travels as a Serializable extra under courseDetail, the same key the detail
        // test passes to CourseDetailActivity.
        assertEquals("c1", ((CourseDetail) detail.getSerializableExtra("courseDetail")).getCourseId());

        assertEquals(host.getString(StringResources.no_completed_course),
                ((TextView) completed.findViewById(ViewIds.statusTextView)).getText().toString());
    }

    /** A page set to another course type no longer takes the courses of the first. */
    @Test
    public void aPageSetAgainLeavesItsFirstFeed() {
        DatabaseReference db = KnowBackend.signedIn();
        db.child("nuggets").child("c1").setValue(map("name", "Rider safety", "nuggets", map("n1", map("order", 1L))));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyCoursesView page = new MyCoursesView(host);
        page.setCourse("myCourses");
        // The second call switches the page to completed before it is shown.
        page.setCourse("completed");
        host.setContentView(page);
        KnowBackend.idle();

        // Written after the page has settled, so only a listener still on the myCourses feed could
        // pick it up; the count must stay 0.
        db.child("clientOrganizations").child(KnowBackend.ORG).child("userFeed").child(KnowBackend.UID)
                .child("course").child("c1").setValue(map("createdAt", 5L, "progress", map("n1", map("status", "completed"))));
        KnowBackend.idle();

        assertEquals(0, page.recyclerView.getAdapter().getItemCount());
    }
}
