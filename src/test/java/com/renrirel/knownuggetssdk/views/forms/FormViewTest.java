/*
 * Robolectric tests that run the SDK's form screen from start to finish against the test backend.
 * Each test signs in with KnowBackend, stores a form definition under an alias in the secondary
 * database, opens FormViewActivity through the SDK launcher, and then runs the main looper with
 * KnowBackend.idle before it checks anything. forms() has to run before launch(), because launch()
 * already runs the screen's loading and the checks come right after it. The DeviceFix shadow swaps
 * the fused location client for a proxy, so a form that captures location gets a known fix without
 * Play services. The tests cover the form title and page load, the dialog for an archived form,
 * and the location stored when a form is submitted.
 */
package com.renrirel.knownuggetssdk.views.forms;

import static com.renrirel.knownuggetssdk.views.KnowBackend.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.form.FormViewActivity;
import com.renrirel.knownuggetssdk.views.KnowBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormViewTest {

    /**
     * Signs in and sets the page URL that the screen loads into its WebView. It then records alias
     * → formId under the organisation's forms node in the secondary database of the SDK's Firebase
     * app. It returns that forms node so the caller can add the definition under nuggets/<formId>
     * and later read UserResponses from it.
     */
    private static DatabaseReference forms(String alias, String formId) {
        Application context = RuntimeEnvironment.getApplication();
        DatabaseReference db = KnowBackend.signedIn();
        // The URL goes under config on the reference that signedIn returns.
        // aliasedFormLoadsItsDefinitionIntoThePage checks that the WebView loaded exactly this
        // URL.
        db.child("config").child("webview_form_url_v3").setValue("file:///android_asset/form.html");
        DatabaseReference forms = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference().child("clientOrganizations").child(KnowBackend.ORG).child("forms");
        // launchFormView is given the alias, not the form id; this entry is the only link between
        // the two in the test data.
        forms.child("aliasFormId").child(alias).setValue(formId);
        return forms;
    }

    private static FormViewActivity launch(String alias) {
        // The app's hotline form screen hands its own activity to the launcher.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric records started activities instead of running them, so this call only leaves
        // an intent on the caller.
        KnowNuggetsSDK.getInstance().launchFormView(caller, alias);
        // Takes that recorded intent, so FormViewActivity is built with exactly the extras the
        // launcher put in it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FormViewActivity screen = Robolectric.buildActivity(FormViewActivity.class, intent).setup().get();
        // Runs the database callbacks and page work the setup queued, so callers can check the
        // screen right away.
        KnowBackend.idle();
        return screen;
    }

    /** The SDK's form launcher opens the form an alias names: its name shows and its page loads with the definition. */
    @Test
    public void aliasedFormLoadsItsDefinitionIntoThePage() {
        // A definition with one text question; the alias rider-kyc points at f1.
        forms("rider-kyc", "f1").child("nuggets").child("f1").setValue(map("name", "Rider KYC",
                "questions", map("q1", map("text", "Full name", "type", "text"))));

        FormViewActivity screen = launch("rider-kyc");

        // The title shown is the definition's "name" field, here "Rider KYC".
        assertEquals("Rider KYC", ((TextView) screen.findViewById(ViewIds.tvFormName)).getText().toString());
        WebView page = screen.findViewById(ViewIds.wvForm);
        assertEquals("file:///android_asset/form.html", shadowOf(page).getLastLoadedUrl());
        // The page tells the form it has loaded; the form then hands it the definition.
        ((FormView.FormJavaScriptInterface) shadowOf(page).getJavascriptInterface("KnowJSInterface")).pageLoaded();
        // pageLoaded is called directly on the test thread. The idle call then runs whatever it
        // queued on the main looper before the last evaluated script is read.
        KnowBackend.idle();
        // The script is the failure message, so a failed check prints what was evaluated. Only the
        // function name is checked, not the encoded definition.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript(), shadowOf(page).getLastEvaluatedJavascript().contains("updateFormDefinitionBase64"));
    }

    /** An archived form is not loaded: the user is told it is not available. */
    @Test
    public void archivedFormIsReportedNotAvailable() {
        // Apart from archived set to true, the definition is usable, so that flag alone accounts
        // for the dialog.
        forms("old-form", "f2").child("nuggets").child("f2").setValue(map("name", "Old", "archived", true,
                "questions", map("q1", map("text", "Full name"))));

        FormViewActivity screen = launch("old-form");

        // getLatestDialog returns the most recent dialog shown in this test; the cast expects it
        // to be an AppCompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // KnowBackend.texts collects the strings under the dialog's decor view, so the message is
        // found whichever child holds it.
        assertTrue(KnowBackend.texts(dialog.getWindow().getDecorView()).contains("This form is no longer available"));
        // A null last loaded URL means no page was ever given to the WebView.
        assertEquals(null, shadowOf((WebView) screen.findViewById(ViewIds.wvForm)).getLastLoadedUrl());
    }

    /** The device's fused location provider: no cached fix, then one fresh fix for each update request. */
    @Implements(LocationServices.class)
    public static class DeviceFix {
        /**
         * A static field, so the static shadow method can reach it. The test sets it before launch
         * so the proxy has a fix ready whenever updates are requested.
         */
        static Location fix;

        /**
         * While this shadow is active, LocationServices hands out a dynamic proxy instead of a
         * Play services client.
         */
        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class}, (p, m, args) -> {
                        // Only the overload whose second argument is a LocationCallback is
                        // answered, and its third argument is taken as the Looper to deliver on.
                        // Each such request gets one result holding the one fix.
                        if (m.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                            // The result is posted to that looper rather than delivered inline, so
                            // the callback runs after the request returns, when the test next runs
                            // the looper.
                            new Handler((Looper) args[2]).post(() ->
                                    ((LocationCallback) args[1]).onLocationResult(LocationResult.create(Collections.singletonList(fix))));
                        }
                        // Every method that returns a Task gets a finished task with a null
                        // result, so getLastLocation gives no cached fix. Every other method
                        // returns null.
                        return m.getReturnType() == Task.class ? Tasks.forResult(null) : null;
                    });
        }
    }

    /** A form that captures location stores the device's fix with the submitted response. */
    @Test
    @Config(shadows = DeviceFix.class)
    public void submittedLocationFormStoresTheDevicesFix() {
        // The forms node is kept so the submitted response can be read back from UserResponses
        // afterwards.
        DatabaseReference forms = forms("site-visit", "f3");
        // captureLocation set to true is the flag this test relies on to get the fix stored with
        // the response.
        forms.child("nuggets").child("f3").setValue(map("name", "Site visit", "captureLocation", true,
                "questions", map("q1", map("text", "Remarks", "type", "text"))));
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine and coarse location and reports the GPS provider as enabled: the device
        // state under which the fix is expected to be stored.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is 12.97, 77.59, and the assertions at the end compare against these same
        // numbers.
        DeviceFix.fix = new Location("fused");
        DeviceFix.fix.setLatitude(12.97);
        DeviceFix.fix.setLongitude(77.59);
        FormViewActivity screen = launch("site-visit");

        // Submits with the question unanswered, then runs the looper so the response write and the
        // location callback finish.
        screen.findViewById(ViewIds.tvSubmit).performClick();
        KnowBackend.idle();

        // An AtomicReference carries the snapshot value out of the anonymous listener, since a
        // captured local cannot be reassigned.
        AtomicReference<Map<?, ?>> responses = new AtomicReference<>();
        // A one-off read of this user's responses to f3. It is delivered on the main looper, hence
        // the idle call afterwards.
        forms.child("UserResponses").child(KnowBackend.UID).child("f3").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                responses.set((Map<?, ?>) snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        KnowBackend.idle();
        // Takes the first response under f3, whatever its generated key, and its location child.
        // One submit leaves exactly one response to pick.
        Map<?, ?> location = (Map<?, ?>) ((Map<?, ?>) responses.get().values().iterator().next()).get("location");
        // Stored numbers come back as some Number subtype, so they are compared as doubles within
        // 1e-9.
        assertEquals(12.97, ((Number) location.get("lat")).doubleValue(), 1e-9);
        assertEquals(77.59, ((Number) location.get("lng")).doubleValue(), 1e-9);
    }
}
