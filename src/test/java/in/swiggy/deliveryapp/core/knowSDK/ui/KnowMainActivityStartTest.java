/*
 * Builds the course screen with no intent under the started app and checks its list mode. It has
 * two tabs labelled My courses and Completed, and a hidden progress view. Its pager adapter has
 * two pages and is kept in step with the tabs.
 */
package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course screen started under the real app in list mode: its two tabs over a two-page pager. */
@RunWith(RobolectricTestRunner.class)
public class KnowMainActivityStartTest {

  @Test
  public void listModeShowsMyCoursesAndCompletedTabs() {
    AppStart.app();
    // Built without an intent, unlike the single-course path, which builds from the intent the
    // module started.
    KnowMainActivity activity = Robolectric.buildActivity(KnowMainActivity.class).setup().get();

    assertEquals(2, activity.binding.tablayout.getTabCount());
    assertEquals("My courses", activity.binding.tablayout.getTabAt(0).getText().toString());
    assertEquals("Completed", activity.binding.tablayout.getTabAt(1).getText().toString());
    assertEquals(View.GONE, activity.binding.progressKnow.getVisibility());
    ViewPager pager = activity.binding.pager;
    assertNotNull(pager.getAdapter());
    assertEquals(2, pager.getAdapter().getCount());
    // Moving the pager to page 1 must select the second tab, which shows the tab layout follows
    // the pager.
    pager.setCurrentItem(1);
    assertEquals(1, activity.binding.tablayout.getSelectedTabPosition());
  }
}
