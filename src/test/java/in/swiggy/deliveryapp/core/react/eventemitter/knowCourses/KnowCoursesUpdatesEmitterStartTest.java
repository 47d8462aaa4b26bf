/*
 * Starts the app, attaches a JsBridge to catch events bound for JS, and builds KnowMainActivity
 * through Robolectric. It then calls the course callback's finished hook directly. await returns
 * the payload of the named event. The course details arrive as a JSON string under
 * data.knowCourseDetails and are parsed here to check the title and status.
 */
package in.swiggy.deliveryapp.core.react.eventemitter.knowCourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;
import com.renrirel.knownuggetssdk.modelClasses.lmsCallback.LMSCourseAnalytics;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity;
import in.swiggy.deliveryapp.testing.AppStart;
import in.swiggy.deliveryapp.testing.JsBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A rider finishes a course opened from the started app's course screen: the screen's course
 * callback sends the course's details to JS as a KnowCourseUpdates event and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowCoursesUpdatesEmitterStartTest {

  @Test
  public void finishedCourseReachesJs() throws Exception {
    // The app starts before the bridge attaches and before the activity is built, since both rely
    // on the started app.
    AppStart.app();
    JsBridge js = JsBridge.attach();
    KnowMainActivity screen = Robolectric.buildActivity(KnowMainActivity.class).setup().get();
    LMSCourseAnalytics course = new LMSCourseAnalytics();
    course.setCourseId("c7");
    course.setCourseTitle("Safe riding");
    course.setCourseStatus("completed");

    // The callback is handed the screen instance, which lets it close the screen after sending;
    // isFinishing confirms that.
    new KnowMainActivity.CourseCallback("home", "c7", true, screen).onCourseFinishedAnalytics(course);

    ReadableMap event = ((ReadableMap) js.await("KnowCourseUpdates")).getMap("event");
    JSONObject details = new JSONObject(event.getMap("data").getString("knowCourseDetails"));
    assertEquals("Safe riding", details.getString("courseTitle"));
    assertEquals("completed", details.getString("courseStatus"));
    assertTrue(screen.isFinishing());
  }
}
