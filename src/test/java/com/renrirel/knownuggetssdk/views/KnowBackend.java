package com.renrirel.knownuggetssdk.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.activities.nugget.NuggetActivity;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The learning SDK signed in for the screen tests: its database stand-in holds what a test puts there. */
public final class KnowBackend {
    public static final String UID = "u1";
    public static final String ORG = "org1";

    private KnowBackend() {
    }

    /** The SDK's app set up as the host does, user u1 of org1 signed in and his profile kept as the SDK keeps it. */
    public static DatabaseReference signedIn() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(context,
                new KNInstanceCredentials(true, "key", "1:1:android:1", "https://views.test", "bucket", "1"));
        String payload = Base64.encodeToString(("{\"uid\":\"" + UID + "\"}").getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        FirebaseAuth.getInstance(app).signInWithCustomToken("eyJhbGciOiJub25lIn0." + payload + ".sig");
        User user = new User();
        user.setKey(UID);
        user.setFirstName("Ravi");
        user.setLastName("Kumar");
        user.setOrganization(ORG);
        context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE).edit()
                .putString("KN_OR_USER", new Gson().toJson(user)).commit();
        Helper.currentUser = user;
        if (!com.facebook.drawee.backends.pipeline.Fresco.hasBeenInitialized()) {
            com.facebook.drawee.backends.pipeline.Fresco.initialize(context);
        }
        return FirebaseDatabase.getInstance(app).getReference();
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** The texts that the views under root show, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays the view out at phone size so that lists bind their rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 5000);
    }

    /** Open issue i1 ("Flat tyre", by u2), opened as the SDK opens it: its nugget screen starts the issue screen. */
    /** Adds update k1 of issue i1's timeline: by Asha (u2), of the given type and payload. */
    public static void issueUpdate(String type, List<?> payload) {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context), Helper.getSecondaryDBurl(context))
                .getReference().child("clientOrganizations").child(ORG).child("issues").child("progress")
                .child("i1").child("updates").child("k1").setValue(map("timestamp", 1_700_000_000_000L, "key", "k1",
                        "name", "Asha", "type", type, "userID", "u2", "payload", payload));
    }

    public static IssueActivity openIssue() {
        Context context = RuntimeEnvironment.getApplication();
        Nugget issue = new Nugget();
        issue.setKey("i1");
        issue.setName("Flat tyre");
        issue.setType("incident-text-only");
        issue.setStatus("open");
        issue.setAuthor("u2");
        NuggetActivity nuggetScreen = Robolectric.buildActivity(NuggetActivity.class,
                new Intent(context, NuggetActivity.class).putExtra("nugget", issue)).setup().get();
        IssueActivity screen = Robolectric.buildActivity(IssueActivity.class,
                shadowOf(nuggetScreen).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Acts as the camera app for the capture the host started last: its output must be a content URI, and gets one byte. */
    public static void cameraWritesOneByte(Activity host) throws IOException {
        Uri photo = shadowOf(host).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        try (OutputStream out = host.getContentResolver().openOutputStream(photo)) {
            out.write(1);
        }
    }
}
