package com.renrirel.knownuggetssdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.database.DatabaseConnector;
import in.swiggy.deliveryapp.base.MainApplication;
import in.swiggy.deliveryapp.core.configs.ConfigStore;
import in.swiggy.deliveryapp.testing.AppStart;

/** The learning SDK started on its own database stand-in, and data put into it, for tests. */
public final class KnData {
    private KnData() {
    }

    /** The SDK is a process-wide singleton: each test starts it anew on a database of its own. */
    public static KnowNuggetsSDK freshSdk(Context context) {
        stop(context);
        return start(context);
    }

    /** Starts the SDK from its instance credentials, as a host app does. */
    public static KnowNuggetsSDK start(Context context) {
        KnowNuggetsSDK.getInstance().initKNSDK(context, new KNInstanceCredentials(true, "api-key",
                "1:1:android:1", "https://kn-test.firebaseio.example", "kn-test.appspot.example", "1"));
        return KnowNuggetsSDK.getInstance();
    }

    /** Signs out and forgets the SDK's app, so that later tests in this JVM start with nobody signed in. */
    public static void stop(Context context) {
        KnowNuggetsSDK sdk = KnowNuggetsSDK.getInstance();
        if (sdk.firebaseApp != null) {
            FirebaseAuth.getInstance(sdk.firebaseApp).signOut();
        }
        FirebaseApp.clearInstancesForTest();
        sdk.firebaseApp = null;
        sdk.rootDatabaseRef = null;
        sdk.authInProgress = false;
        sdk.userAuthChecked = false;
        sdk.lastTopNuggetCheck = 0;
        sdk.lastPinnedCheck = 0;
        Helper.currentUser = null;
    }

    /**
     * Signs the user IDENTIFIER of organization org1 in through the SDK's own custom-token
     * exchange (the database stand-in answers the token request); the user is then "org1-IDENTIFIER".
     */
    public static void signedIn(Context context, String identifier) {
        tokenRoot(context).child("clientOrganizations").child("org1").child("apiKey").setValue("instance-1");
        boolean[] done = new boolean[1];
        KnowNuggetsSDK.getInstance().authenticateUser(Robolectric.buildActivity(Activity.class).get(), "instance-1",
                identifier, null, new KnowNuggetsSDK.SdkAuthCallBacks() {
                    @Override
                    public void onSdkAuthSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onSdkAuthFailure(KNError knError) {
                        throw new AssertionError(knError.getMessage());
                    }
                });
        idle();
        if (!done[0]) {
            throw new AssertionError("not signed in");
        }
    }

    public static DatabaseReference root(Context context) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getReference();
    }

    public static DatabaseReference feedRoot(Context context) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed")).getReference();
    }

    public static DatabaseReference secondaryRoot(Context context) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getSecondaryDBurl(context)).getReference();
    }

    public static DatabaseReference tokenRoot(Context context) {
        return FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context),
                Helper.getTokenDBurl(context)).getReference();
    }

    public static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** A valid nugget of the given type under nuggets/ID. */
    public static Map<String, Object> nugget(Context context, String id, String name, String type) {
        Map<String, Object> n = map("name", name, "author", "a1", "createdAt", 1_700_000_000_000L,
                "organization", "org1", "type", type);
        root(context).child("nuggets").child(id).setValue(n);
        idle();
        return n;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object read(DatabaseReference ref) {
        AtomicReference<Object> value = new AtomicReference<>();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }

    /**
     * The whole app started for the partner u42 ("Ravi Kumar") of its profile; the token database
     * registers the SDK instance that the app's remote config names for organization org1.
     */
    public static MainApplication partnerApp() throws Exception {
        MainApplication app = AppStart.started();
        AppStart.onJsThread(() -> ((ConfigStore) app.applicationInitializer.getDeProfileManager())
                .setConfig(new JSONObject().put("id", "u42").put("name", "Ravi Kumar")));
        started();
        tokenRoot(app).child("clientOrganizations").child("org1").child("apiKey")
                .setValue(FirebaseRemoteConfig.getInstance().getString("know_sdk_instance_id"));
        return app;
    }

    /** Waits for the started app to start the SDK with its own credentials (on an IO thread). */
    public static void started() {
        AppStart.until(() -> Helper.imageLoaderInitialized ? true : null);
    }
}
