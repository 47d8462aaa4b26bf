/*
 * Walks the app screen by screen with simulated touches. It seeds course and feed data through
 * KnData, starts the launcher, and then asks the JS-facing nuggets module to open the course
 * screen and later the message centre. Robolectric only records each activity start, so the test
 * builds every next screen itself from the recorded intent. After each arrival or tap, usable
 * walks the window's view tree and asserts that each visible control or filled text or image with
 * a resource id has a size and lies inside the 360x740 dp screen. AppStart.until waits for data to
 * render, find locates rows by their text, and touch sends a finger down and up at a view's
 * centre.
 */
package in.swiggy.deliveryapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.lms.activities.LMSCardBaseActivity;
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.ViewIds;
import in.swiggy.deliveryapp.core.knowSDK.ui.KNNuggetActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowNuggetsActivity;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNKnowNuggetsModule;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A partner walks, by touch on a 360x740 dp phone, from the app's start through the course
 * screen JS opens (the tabs, the course row, the course's modules and a module's cards) and through
 * the message centre (its feed, a quiz nugget and the quiz's score).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkStartTest {

  @Test
  public void fromTheStartThroughTheCourseScreensAndTheMessageCentreEveryTouchedControlIsReachable() throws Exception {
    MainApplication app = KnData.partnerApp();
    Robolectric.buildActivity(MainActivity.class).setup();
    // Course data is written under this organisation's node in the secondary database root, keyed
    // by the organisation Helper reports for the app.
    DatabaseReference org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
    org.child("nuggets").child("courses").child("c1").child("details").setValue(KnData.map("name", "Road safety",
        "author", "a1", "subType", "level-3", "totalCount", 1L,
        "languages", KnData.map("eng", KnData.map("title", "Road safety", "order", 1L))));
    org.child("nuggets").child("courses").child("c1").child("payload").child("eng").setValue(KnData.map("modules",
        KnData.map("m1", KnData.map("title", "Crossing", "order", 1L,
            "cards", KnData.map("k1", KnData.map("type", "text", "title", "Look left", "seq", 0L))))));
    // The user's feed lists course c1, the course written just above, so the course list can show
    // a row for it.
    org.child("userFeed").child("org1-u42").child("courses").child("c1")
        .setValue(KnData.map("createdAt", 5L, "classificationType", "courses"));

    // Passing null launches the main nuggets screen; its intent is then taken from the
    // application's recorded starts.
    AppStart.module(SwiggyRNKnowNuggetsModule.class).launchKnowNuggets(null);
    KnowMainActivity main =
        Robolectric.buildActivity(KnowMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    ViewPager pager = main.findViewById(ViewIds.pager);
    // The lambda returns null to mean "not yet" and returns the list once the first pager page has
    // a course row and the pager is shown, which needs every ancestor to be visible.
    RecyclerView courses = AppStart.until(() -> {
      RecyclerView list = pager.getChildAt(0).findViewById(ViewIds.lms_rv_course_list);
      return list.getChildCount() > 0 && pager.isShown() ? list : null;
    });
    usable(main.getWindow());

    // Switches to tab 1 and back to tab 0, asserting the pager follows each touch and re-checking
    // the layout each time, because check only inspects the page currently in view.
    touch(main, main.binding.tablayout.getTabAt(1).view);
    assertEquals(1, pager.getCurrentItem());
    usable(main.getWindow());
    touch(main, main.binding.tablayout.getTabAt(0).view);
    assertEquals(0, pager.getCurrentItem());
    usable(main.getWindow());

    // The first laid-out row is course c1, so its title must be the "Road safety" name from the
    // seeded details.
    View row = courses.getChildAt(0);
    assertEquals("Road safety", ((TextView) row.findViewById(ViewIds.tvModuleTitle)).getText().toString());
    touch(main, row.findViewById(ViewIds.clLMSMain));
    // The touched row does not open anything in the test; its intent is read back from the
    // activity's recorded starts and must target the course modules screen.
    Intent opened = shadowOf(main).getNextStartedActivity();
    assertEquals(LMSCourseModulesActivity.class.getName(), opened.getComponent().getClassName());

    LMSCourseModulesActivity modules = Robolectric.buildActivity(LMSCourseModulesActivity.class, opened).setup().get();
    RecyclerView moduleList = modules.findViewById(ViewIds.rv_module_list);
    // The module list loads after setup, so the test waits for a first row before it reads the
    // course title or touches a module.
    AppStart.until(() -> moduleList.getChildCount() > 0 ? true : null);
    assertEquals("Road safety", ((TextView) modules.findViewById(ViewIds.course_detail_title)).getText().toString());
    usable(modules.getWindow());
    touch(modules, moduleList.getChildAt(0).findViewById(ViewIds.clLMSModules));
    Intent cards = shadowOf(modules).getNextStartedActivity();
    assertEquals(LMSCardBaseActivity.class.getName(), cards.getComponent().getClassName());
    Activity card = Robolectric.buildActivity(LMSCardBaseActivity.class, cards).setup().get();
    // The card screen is ready once some TextView shows the seeded card title "Look left".
    AppStart.until(() -> find(card.getWindow().getDecorView(), "Look left"));
    usable(card.getWindow());

    // The message centre: its feed, a quiz row, and the quiz answered by touch.
    KnData.nugget(app, "n3", "Road quiz", "quiz");
    // The nugget is marked as a quiz, and its payload is one scored multiple-choice question with
    // the options "Yes" and "No".
    KnData.root(app).child("nuggets").child("n3").child("classificationType").setValue("quiz");
    KnData.root(app).child("nuggets").child("n3").child("payload").setValue(KnData.map("questions", Arrays.asList(
        KnData.map("type", "mcq", "text", "Stop at a red light?", "options", Arrays.asList("Yes", "No"), "answer", "1", "scored", true))));
    // The user's feed entry for n3 is what makes the quiz appear as a row in the message centre.
    KnData.feedRoot(app).child("feed").child("org1-u42").child("n3").setValue(KnData.map("author", "a1", "createdAt", 5L));
    AppStart.module(SwiggyRNKnowNuggetsModule.class).getMessageCenter();
    Activity feed = Robolectric.buildActivity(KnowNuggetsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    View quizRow = AppStart.until(() -> find(feed.getWindow().getDecorView(), "Road quiz"));
    usable(feed.getWindow());
    touch(feed, quizRow);
    // The row touch starts the nugget screen, which is built from the intent the feed activity
    // recorded.
    Activity quiz = Robolectric.buildActivity(KNNuggetActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
    usable(quiz.getWindow());
    touch(quiz, find(quiz.getWindow().getDecorView(), "Yes"));
    // Touching "Yes" is expected to show a score dialog reading "1/1" for the one scored question;
    // the dialog's window is checked like any other screen.
    Dialog scored = ShadowDialog.getLatestDialog();
    assertTrue(scored.isShowing());
    assertTrue(find(scored.getWindow().getDecorView(), "1/1") != null);
    usable(scored.getWindow());
  }

  /**
   * Depth-first, in pre-order: a TextView is tested before the views after it, and the first one
   * whose text contains the string wins. Returns null when nothing matches.
   */
  private static View find(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
      return v;
    }
    // For a view that is not a ViewGroup, the loop condition fails at once, so leaves end the
    // search here.
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = find(((ViewGroup) v).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** A DOWN and UP at the control's on-screen centre, dispatched to the window as a finger would. */
  private static void touch(Activity screen, View control) {
    int[] at = new int[2];
    control.getLocationOnScreen(at);
    // The centre in screen coordinates: a control at (100, 400) that is 200x80 px gives (200,
    // 440).
    float x = at[0] + control.getWidth() / 2f;
    float y = at[1] + control.getHeight() / 2f;
    View decor = screen.getWindow().getDecorView();
    long now = SystemClock.uptimeMillis();
    // Both events share one down time, and the UP comes 50 ms later. Sending them to the decor
    // view makes the normal hit-testing pick the target, so a control that is covered or
    // off-screen does not get the touch.
    decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    KnData.idle();
  }

  /**
   * Every shown control (a view that takes a touch) and every shown text or picture that code looked
   * up by id has a size and lies on the screen (a pager's other pages aside).
   */
  private static void usable(Window screen) {
    KnData.idle();
    DisplayMetrics m = screen.getContext().getResources().getDisplayMetrics();
    // Screen bounds in pixels. xxhdpi has density 3, so the bounds are 1080x2220.
    check(screen.getDecorView(), Math.round(360 * m.density), Math.round(740 * m.density));
  }

  private static void check(View v, int width, int height) {
    // A view that is not VISIBLE is skipped together with all of its children.
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    boolean shows = v.isClickable() || (v instanceof TextView && ((TextView) v).getText().length() > 0)
        || (v instanceof ImageView && ((ImageView) v).getDrawable() != null);
    // Resource ids have a package byte above 0xffffff, while NO_ID (-1) and ids from
    // View.generateViewId do not. getResourceEntryName needs a resource id, so views with other
    // ids are not checked.
    if (v.getId() > 0xffffff && shows) {
      int[] at = new int[2];
      v.getLocationOnScreen(at);
      String name = v.getResources().getResourceEntryName(v.getId()) + " (" + v.getClass().getSimpleName() + ")";
      assertTrue(name + " is " + v.getWidth() + "x" + v.getHeight() + " px", v.getWidth() > 0 && v.getHeight() > 0);
      // All four edges must lie inside the screen. A 200 px-wide view at x=950 reaches 1150 > 1080
      // and fails.
      assertTrue(name + " at " + at[0] + "," + at[1] + " size " + v.getWidth() + "x" + v.getHeight() + " is off the "
              + width + "x" + height + " screen",
          at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= width && at[1] + v.getHeight() <= height);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View child = g.getChildAt(i);
        // A ViewPager's pages sit side by side at different offsets. Only the child whose left
        // edge equals the pager's scrollX, the page in view, is checked: with 1080 px pages on
        // item 1, scrollX is 1080.
        if (!(g instanceof ViewPager) || child.getLeft() == g.getScrollX()) {
          check(child, width, height);
        }
      }
    }
  }
}
