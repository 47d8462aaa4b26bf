/*
 * Drives a form's video question end to end. The test signs in via KnowBackend, points the form
 * web page at a local asset, and stores a form f1 reachable through the alias bike-check. It then
 * launches the form through the SDK and builds FormViewActivity from the started intent. Calling
 * the page's JavaScript interface as if the video question were tapped must show a SheetDialog.
 * Tapping its take-video option must close the sheet and start a video capture for result.
 */
package app.sheet;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.views.KnowBackend;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SheetDialogTest {

    /** A form's video question opens the camera / gallery / cancel sheet; taking a video closes it and starts the camera. */
    @Test
    public void formVideoQuestionOffersItsSourcesInASheet() {
        Application context = RuntimeEnvironment.getApplication();
        // KnowBackend.signedIn() returns the database reference the rest of the setup writes
        // config to.
        DatabaseReference db = KnowBackend.signedIn();
        // Camera permission is granted before anything runs, and the test then expects the
        // take-video choice to start capture directly.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // The form page is loaded from a bundled asset URL read from config/webview_form_url_v3.
        db.child("config").child("webview_form_url_v3").setValue("file:///android_asset/form.html");
        // Forms live in the secondary database under the organization's forms node, at
        // KnowBackend.ORG.
        DatabaseReference forms = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(KnowBackend.ORG).child("forms");
        // The alias bike-check maps to form id f1, whose definition sits at forms/nuggets/f1.
        forms.child("aliasFormId").child("bike-check").setValue("f1");
        forms.child("nuggets").child("f1").setValue(map("name", "Bike check",
                "questions", map("q1", map("text", "Bike video", "type", "video"))));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launchFormView only starts an activity from caller, so the test builds FormViewActivity
        // from that recorded intent.
        KnowNuggetsSDK.getInstance().launchFormView(caller, "bike-check");
        FormViewActivity screen = Robolectric.buildActivity(FormViewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The idle lets the form data load before the web view is used.
        KnowBackend.idle();
        // The page's bridge is registered as "KnowJSInterface". Calling its uploadVideo with
        // {"id":"q1"} stands for the page asking to upload a video for question q1.
        WebView page = screen.findViewById(ViewIds.wvForm);

        ((FormView.FormJavaScriptInterface) shadowOf(page).getJavascriptInterface("KnowJSInterface"))
                .uploadVideo("{\"id\":\"q1\"}");

        // The newest dialog shown is the one opened by uploadVideo.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof SheetDialog);
        assertTrue(sheet.isShowing());
        sheet.findViewById(ViewIds.llTakeVideo).performClick();
        // The sheet is dismissed before the camera starts, so it does not remain over the form
        // when the user returns.
        assertFalse(sheet.isShowing());
        // The capture is started for a result, with action ACTION_VIDEO_CAPTURE.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
