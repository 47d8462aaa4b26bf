package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity;
import com.renrirel.knownuggetssdk.p04.KnData;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.testing.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's course screen in single-course mode under the started app, with the extras the JS
 * module passes: the partner is signed in to the learning SDK and the course of the alias opens
 * on its modules.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowMainActivityCourseStartTest {

  @Test
  public void aCourseAliasSignsThePartnerInAndOpensTheCourse() throws Exception {
    MainApplication app = KnData.partnerApp();
    DatabaseReference org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
    org.child("courseAlias").child("safety").setValue("c1");
    org.child("nuggets").child("courses").child("c1").child("details").setValue(KnData.map("name", "Road safety",
        "author", "a1", "subType", "level-3", "lang", "eng", "languages",
        KnData.map("eng", KnData.map("title", "Road safety"))));
    // The extras SwiggyRNKnowNuggetsModule.getIndividualCourseFromKNOW passes.
    Intent intent = new Intent(app, KnowMainActivity.class).putExtra("isIndividualCourse", true)
        .putExtra("screenName", "home").putExtra("courseId", "safety").putExtra("canDismiss", false);

    KnowMainActivity screen = Robolectric.buildActivity(KnowMainActivity.class, intent).setup().get();

    Intent opened = AppStart.until(() -> shadowOf(screen).getNextStartedActivity());
    assertEquals(LMSCourseModulesActivity.class.getName(), opened.getComponent().getClassName());
  }
}
