/*
 * Tests the custom-token sign-in against a Firebase app started by KnSdk.start, with a token
 * database that setUp seeds: an organization whose apiKey is instance-1, and a db config for user
 * u42 that maps feed to a URL. The tests record callback outcomes in a list and drive the main
 * looper by hand, so listeners and delayed timeouts run only when a test idles or advances it. The
 * first test goes end to end through authenticateUser. The other two call AuthManager's request
 * and wait steps directly. One passes an empty user id, and the other wires the token listener,
 * the timeout runnable and the completion listener around one Handler so that a sign-in completes
 * after its timeout.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.KNError;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DatabaseConnector;
import in.swiggy.deliveryapp.testing.KnSdk;

/** The SDK's custom-token sign-in: a request node in the token database, its response, then sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthManagerTest {

    @After
    public void tearDown() {
        KnSdk.stop();
    }
    private Application context;
    private DatabaseReference tokenDb;
    /**
     * Shared by recorder and the last test: it holds "ok" for each success and the KNError code
     * for each failure, in callback order.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FirebaseApp app = KnSdk.start(context);
        tokenDb = FirebaseDatabase.getInstance(app, Helper.getTokenDBurl(context)).getReference();
        // The same instance-1 value is passed as the key in every test, so the seeded organization
        // is the one each sign-in runs under.
        tokenDb.child("clientOrganizations").child("acme-co").child("apiKey").setValue("instance-1");
        tokenDb.child("clientOrganizations").child("acme-co").child("userConfig").child("u42").child("db")
                .setValue(Collections.singletonMap("feed", "https://acme-feed.example"));
        // Idles the main looper so callbacks queued by the seeding writes have run before a test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call builds a fresh callback pair, but all of them append to the one results list, so a
     * repeat sign-in adds a second entry.
     */
    private KnowNuggetsSDK.SdkAuthCallBacks recorder() {
        return new KnowNuggetsSDK.SdkAuthCallBacks() {
            @Override
            public void onSdkAuthSuccess() {
                results.add("ok");
            }

            @Override
            public void onSdkAuthFailure(KNError knError) {
                results.add(knError.getCode());
            }
        };
    }

    /** The user is signed in under the organization's id, its database config is kept, and a repeat sign-in asks for no token. */
    @Test
    public void signsInWithTheTokenTheServerWritesBack() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        KnowNuggetsSDK.getInstance().authenticateUser(activity, "instance-1", "u42", null, recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("ok"), results);
        FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(context);
        // The uid joins the organization id and the user id with a hyphen: acme-co and u42 give
        // acme-co-u42.
        assertEquals("acme-co-u42", FirebaseAuth.getInstance(app).getCurrentUser().getUid());
        assertEquals("u42", Helper.currentUser.getIdentifier());
        // The URL seeded under userConfig/u42/db must resolve by its key after sign-in.
        assertEquals("https://acme-feed.example", DatabaseConnector.INSTANCE.resolveDbUrl(context, "feed"));
        // The sign-in logs its steps (NuggetLogger, off the main thread) into the database's logs.
        Object logs = null;
        // Polls up to 100 times at 20 ms each, about 2 s in all, because the log is written off
        // the main thread and idling the looper does not wait for it.
        for (int i = 0; i < 100 && logs == null; i++) {
            Thread.sleep(20);
            logs = KnSdk.read(KnSdk.db(context).child("logs"));
        }
        assertTrue(String.valueOf(logs), String.valueOf(logs).contains("CUSTOM TOKEN SUCCESS~"));

        KnowNuggetsSDK.getInstance().authenticateUser(activity, "instance-1", "u42", null, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        // The repeat call still reports an outcome, which makes two entries.
        assertEquals(2, results.size());
        final int[] requests = new int[1];
        // The request node's child count arrives in a listener, so a one-element array lets the
        // lambda store it and idle runs the listener before the check; a count of 1 means the
        // repeat sign-in wrote no second request.
        tokenDb.child("customToken").child("request").get().addOnSuccessListener(s -> requests[0] = (int) s.getChildrenCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests[0]);
    }

    /** A response with an empty token is not used; after 15 s the wait reports a token timeout. */
    @Test
    public void anEmptyTokenEndsInATokenTimeout() {
        AuthManager authManager = new AuthManager();
        final List<Integer> codes = new ArrayList<>();
        // An empty user id is passed to both the request and the wait; the returned key ties the
        // wait to the request just written.
        String key = authManager.requestCustomToken("instance-1", "", context);
        authManager.waitForTokenResponse(key, context, "", new AuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
                codes.add(0);
            }

            @Override
            public void onError(KNError error) {
                codes.add(error.getCode());
            }
        });
        // Idling without moving the clock runs the response listener but not the delayed timeout,
        // so no callback has fired yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, codes.size());

        // Moving the main looper's clock forward 15 s lets the delayed timeout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertEquals(Collections.singletonList(549), codes);
        assertNull(FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).getCurrentUser());
    }

    /** A sign-in that completes after its timeout reported an error stores no user and reports nothing more. */
    @Test
    public void aSignInEndingAfterItsTimeoutReportsOnlyTheTimeout() {
        AuthManager authManager = new AuthManager();
        String key = authManager.requestCustomToken("instance-1", "u42", context);
        // Reads the token stored under the response node for this request's key, so the test can
        // sign in with it by hand after the timeout.
        String token = (String) KnSdk.read(tokenDb.child("customToken").child("response").child(key).child("token"));
        TokenValueListener listener = new TokenValueListener(authManager, context, tokenDb, new AuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(KNError error) {
                results.add(error.getCode());
            }
        }, "u42", System.currentTimeMillis());
        Handler handler = new Handler(Looper.getMainLooper());
        // SignInTimeoutRunnable and SignInCompleteListener get the same listener and handler, and
        // the timeout is posted with the manager's own authTimeoutMs.
        handler.postDelayed(new SignInTimeoutRunnable(listener, handler), authManager.authTimeoutMs);
        // Advancing by exactly authTimeoutMs runs the posted timeout before the sign-in even
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(authManager.authTimeoutMs));

        FirebaseAuth.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context)).signInWithCustomToken(token)
                .addOnCompleteListener(new SignInCompleteListener(listener, handler));
        shadowOf(Looper.getMainLooper()).idle();

        // The single entry is the timeout's 564, so the sign-in that completed later added
        // nothing.
        assertEquals(Collections.singletonList(564), results);
        assertNull(Helper.currentUser);
    }
}
