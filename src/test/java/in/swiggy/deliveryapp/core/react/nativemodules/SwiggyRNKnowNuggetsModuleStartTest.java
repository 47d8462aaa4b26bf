/*
 * Calls five launch methods on the learning-SDK module and reads each resulting intent from the
 * shadow application's queue of started activities, checking the target activity and its extras.
 * The last call, made with nothing fetched, starts nothing.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowHotlineFormView;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowMainActivity;
import in.swiggy.deliveryapp.core.knowSDK.ui.KnowNuggetsActivity;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS side's calls on the learning-SDK module, as the started app's React package builds it. */
@RunWith(RobolectricTestRunner.class)
public class SwiggyRNKnowNuggetsModuleStartTest {

  @Test
  public void jsCallsStartTheLearningScreens() {
    MainApplication app = AppStart.app();
    SwiggyRNKnowNuggetsModule module = AppStart.module(SwiggyRNKnowNuggetsModule.class);
    // Clearing first drops activities started during app start, so each getNextStartedActivity
    // below returns the intent from the call just before it.
    shadowOf(app).clearNextStartedActivities();

    module.launchKnowNuggets("hi");
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(KnowMainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("hi", started.getStringExtra("Language_Selected"));
    // The flags equal FLAG_ACTIVITY_NEW_TASK exactly, which starting an activity from a
    // non-activity context requires; any further flag would fail this check.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

    module.getIndividualCourseFromKNOW("c7", true, "home");
    started = shadowOf(app).getNextStartedActivity();
    assertEquals(KnowMainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("c7", started.getStringExtra("courseId"));
    // The default of true means this check passes only if canDismiss is present and false.
    assertFalse(started.getBooleanExtra("canDismiss", true));

    module.getMessageCenter();
    assertEquals(KnowNuggetsActivity.class.getName(),
        shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    module.launchFormView("form-1");
    started = shadowOf(app).getNextStartedActivity();
    assertEquals(KnowHotlineFormView.class.getName(), started.getComponent().getClassName());
    // formId is read back through getSerializable, so it must have been stored as a Serializable
    // extra.
    assertEquals("form-1", started.getExtras().getSerializable("formId"));

    // No pinned nugget has been fetched yet: nothing opens.
    module.launchTopPinnedNuggetDetails();
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
