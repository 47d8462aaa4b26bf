/*
 * Tests the SDK's entry object on the Robolectric application, building a fresh KnowNuggetsSDK in
 * each test. The first test checks that initKNSDK starts a Firebase app under the SDK's own name,
 * using the database URL from the credentials, and keeps the API key. The second checks that
 * initFirebaseApp refuses credentials whose database URL is empty. The third checks that, with no
 * one signed in, twelve back-to-back top-nugget requests each report a failure code to the
 * callback, and the twelfth is refused with a different code.
 */
package com.renrirel.knownuggetssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNInstanceCredentials;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The SDK's entry: its own database app from the instance credentials, and the top-nugget rate limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnowNuggetsSDKTest {

    /**
     * Builds a new, complete credentials object on each call, so a test can blank one field
     * without affecting the others.
     */
    private static KNInstanceCredentials credentials() {
        return new KNInstanceCredentials(true, "api-key", "1:123:android:abc",
                "https://kn-test.firebaseio.example", "kn-test.appspot.example", "123");
    }

    @Test
    public void initFromCredentialsStartsTheSdkAppAndKeepsTheCredentials() {
        Application app = RuntimeEnvironment.getApplication();
        KnowNuggetsSDK sdk = new KnowNuggetsSDK();

        sdk.initKNSDK(app, credentials());

        FirebaseApp firebaseApp = sdk.getFirebaseApp();
        assertNotNull(firebaseApp);
        // The app's name must equal the SDK's firebaseAppName field, so the app is registered
        // under that name rather than as the default app.
        assertEquals(sdk.firebaseAppName, firebaseApp.getName());
        assertEquals("https://kn-test.firebaseio.example", firebaseApp.getOptions().getDatabaseUrl());
        assertEquals("api-key", sdk.getCredentials(app).getApiKey());
    }

    @Test
    public void incompleteCredentialsAreRefused() {
        KNInstanceCredentials noDatabase = credentials();
        // Only the database URL is emptied; every other field stays valid, so the
        // IllegalArgumentException is caused by that one field.
        noDatabase.setDatabaseUrl("");
        assertThrows(IllegalArgumentException.class,
                () -> new KnowNuggetsSDK().initFirebaseApp(RuntimeEnvironment.getApplication(), noDatabase));
    }

    @Test
    public void theTwelfthTopNuggetRequestWithinTenSecondsIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        KnowNuggetsSDK sdk = new KnowNuggetsSDK();
        sdk.initKNSDK(app, credentials());
        // Failure codes are appended in call order, so index i holds the result of request i + 1.
        final List<Integer> codes = new ArrayList<>();
        KnowNuggetsSDK.KNResult<Nugget> callback = new KnowNuggetsSDK.KNResult<Nugget>() {
            @Override
            public void onSuccess(Nugget result) {
            }

            @Override
            public void onFailure(KNError error) {
                codes.add(error.getCode());
            }
        };

        // The size check runs straight after the loop without idling any looper, so it relies on
        // each request reporting to the callback before setListenerForTopNugget returns.
        for (int i = 0; i < 12; i++) {
            sdk.setListenerForTopNugget(app, callback);
        }

        // Nobody is signed in, so each allowed request fails as an unknown user (568).
        assertEquals(12, codes.size());
        // Index 10 is the eleventh request, which is still allowed and fails as an unknown user;
        // index 11 is the twelfth, which is refused with 565, so eleven requests pass within the
        // window.
        assertEquals(Integer.valueOf(568), codes.get(10));
        assertEquals(Integer.valueOf(565), codes.get(11));
    }
}
