/*
 * Drives the single-course path end to end. Course data is seeded in the learning SDK's secondary
 * database under the app's organization, and JS calls the native module with an alias. The course
 * screen that the module starts is built, and that screen in turn starts the modules screen. Once
 * the modules screen has run through its whole lifecycle, the module's exit call reports the
 * course id back through a callback.
 */
package in.swiggy.deliveryapp.core.knowSDK.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.database.DatabaseReference;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.lms.activities.LMSCourseModulesActivity;
import com.renrirel.knownuggetssdk.testing.KnData;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.react.nativemodules.SwiggyRNKnowNuggetsModule;
import in.swiggy.deliveryapp.testing.AppStart;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's course screen in single-course mode, opened by JS under the started app: the partner is
 * signed in to the learning SDK and the course of the alias opens on its modules; once the course
 * screen is left, JS reads the course's data.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowMainActivityCourseStartTest {

  @Test
  public void aCourseAliasSignsThePartnerInOpensTheCourseAndHandsItsDataToJsOnExit() throws Exception {
    MainApplication app = KnData.partnerApp();
    DatabaseReference org = KnData.secondaryRoot(app).child("clientOrganizations").child(Helper.getOrganization(app));
    // The alias maps to the course id, so "safety" resolves to c1, and the details and payload
    // below sit under that id.
    org.child("courseAlias").child("safety").setValue("c1");
    org.child("nuggets").child("courses").child("c1").child("details").setValue(KnData.map("name", "Road safety",
        "author", "a1", "subType", "level-3", "lang", "eng", "languages",
        KnData.map("eng", KnData.map("title", "Road safety"))));
    // The payload is keyed by the details' lang, eng, and holds one module with a single card,
    // each with order 1.
    org.child("nuggets").child("courses").child("c1").child("payload").child("eng").setValue(KnData.map("modules",
        KnData.map("m1", KnData.map("name", "Crossing", "order", 1L,
            "cards", KnData.map("k1", KnData.map("type", "text", "order", 1L))))));
    SwiggyRNKnowNuggetsModule module = AppStart.module(SwiggyRNKnowNuggetsModule.class);
    // The true argument and "home" go to the module as given; the test then builds the screen from
    // the intent the app recorded.
    module.getIndividualCourseFromKNOW("safety", true, "home");

    KnowMainActivity screen =
        Robolectric.buildActivity(KnowMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

    // Sign-in and course loading complete asynchronously, so AppStart.until waits until the course
    // screen has started its next activity.
    Intent opened = AppStart.until(() -> shadowOf(screen).getNextStartedActivity());
    assertEquals(LMSCourseModulesActivity.class.getName(), opened.getComponent().getClassName());
    // The modules screen is taken through pause, stop and destroy so the course has been left
    // before JS asks for its data.
    Robolectric.buildActivity(LMSCourseModulesActivity.class, opened).setup().pause().stop().destroy();
    AtomicReference<Object> exitData = new AtomicReference<>();
    // The callback's first argument is a ReadableMap, and its courseId must be the id the alias
    // resolved to.
    module.getKNOWCourseDataOnExit(args -> exitData.set(args[0]));
    assertEquals("c1", ((ReadableMap) exitData.get()).getString("courseId"));
  }
}
