/*
 * Drives sign-in through a Firebase custom token. requestCustomToken pushes a request holding the
 * API key and user identifier, and returns the key the database generated for it.
 * waitForTokenResponse then watches the response under that same key with a TokenValueListener.
 * That listener signs in, and SignInCompleteListener stores the resulting User with storeUser.
 * Every outcome reaches the caller through AuthCallback, and each failure carries one of the
 * numeric codes declared here.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.nugget.sdk.NuggetLogger;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.PrefsHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class AuthManager extends NuggetLogger {

    /**
     * Milliseconds allowed for signInWithCustomToken before SignInTimeoutRunnable reports
     * errorSignInTimeout; tokenTimeoutMs bounds the earlier wait for the token response.
     */
    public final long authTimeoutMs = 10000L;
    public final long tokenTimeoutMs = 15000L;
    /**
     * Codes passed in KNError to AuthCallback.onError and logged as "E" plus the code, for example
     * "E549" after a token timeout.
     */
    public final int errorTokenTimeout = 549;
    public final int errorSignInFailed = 550;
    public final int errorTokenRequest = 601;
    public final int errorUserId = 551;
    public final int errorUserResolve = 552;
    public final int errorAuthCancelled = 553;
    public final int errorSignInTimeout = 564;


    public interface AuthCallback {
        void onSuccess ();

        void onError(KNError error);
    }

    public String saveIdentifier (String identifier, Context context){
        PrefsHelper.putPrefString(context, "kn_identifier_pref", "kn_identifier", identifier);
        this.identifier = identifier;
        return identifier;
    }

    public boolean isDuplicateAuth (String identifier, Context context) {
        try {
            // Firebase uid expected for this identifier, so identifier 42 gives acme-co-42; a
            // match means that user is already signed in.
            String userId = "acme-co" + "-" + identifier;
            FirebaseApp app = KnowNuggetsSDK.getInstance().getAppInstance(context);
            if (app != null) {
                FirebaseAuth fAuth =  FirebaseAuth.getInstance(app);
                // With no signed-in user getCurrentUser returns null, so this throws and the catch
                // below makes the method return false.
                String currentUserId = fAuth.getCurrentUser()
                        .getUid();
                if (currentUserId != null
                        && currentUserId.equals(userId)) {
                    log(context, "DUPLICATE AUTH ~ " + userId);
                    return true;
                }
            }
        } catch(Exception e ) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Shared by every token wait; built with the looper of the thread that constructs this
     * manager, so that thread needs one.
     */
    public final Handler timeoutHandler = new Handler();

    /**
     * Expects the key returned by requestCustomToken. The listener and the timeout race, and
     * whichever acts first cancels the other: TokenValueListener clears timeoutHandler, while the
     * timeout removes the listener.
     */
    public void waitForTokenResponse(String tokenKey, Context context, String userIdentifier, AuthCallback callback) {
        FirebaseApp firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context);
        FirebaseDatabase db = FirebaseDatabase.getInstance(firebaseApp, Helper
                .getTokenDBurl(context));

        final DatabaseReference ref = db.getReference().child("customToken").child("response")
                .child(tokenKey);

        final Long startTime = System.currentTimeMillis();

        final ValueEventListener listener = new TokenValueListener(this, context, ref, callback, userIdentifier, startTime);

        ref.addValueEventListener(listener);

        // Gives up on the token response if none arrives in time.
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ref.removeEventListener(listener);
                // Clears every pending callback on the shared handler, not only this runnable.
                timeoutHandler.removeCallbacksAndMessages(null);
                callback.onError(new KNError(errorTokenTimeout, "Timed out. Couldn't reach server."));
                AuthManager.this.log(context, "E" + errorTokenTimeout);
            }
        };

        timeoutHandler.postDelayed(timeoutRunnable, tokenTimeoutMs);
    }

    /**
     * Returns the pushed key as soon as it is generated locally, before the write reaches the
     * database.
     */
    public String requestCustomToken(String apiKey, String userIdentifier, Context context) {
        Map<String, Object> request = new HashMap<>();
        request.put("apiKey", apiKey);
        request.put("userIdentifier", userIdentifier);
        request.put("createdAt", ServerValue.TIMESTAMP);
        request.put("sdk", "v2.12.5");


        FirebaseApp firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context);
        FirebaseDatabase db = FirebaseDatabase.getInstance(firebaseApp, Helper
                .getTokenDBurl(context));


        final DatabaseReference ref = db.getReference().child("customToken")
                .child("request").push();
        String tokenKey = ref.getKey();

        final Long startTime = System.currentTimeMillis();
        ref.setValue(request).addOnSuccessListener(aVoid -> {

            Long endTime = System.currentTimeMillis();
            // Logs the elapsed time only when the clock has not moved backwards, so a start of
            // 1000 and an end of 1350 log 350 ms.
            if (startTime != 0 && endTime >= startTime) {
                Long tokenDiff = endTime - startTime;
                log(context, "CUSTOM TOKEN SUCCESS~" + "Diff in ms " + tokenDiff);
            }

        });
        return tokenKey;
    }


    /**
     * Saves the user as Gson JSON under KN_OR_USER in private preferences; apply writes to disk in
     * the background.
     */
    public final void storeUser(Context context, User chuser) {
        SharedPreferences prefs = context.getSharedPreferences("KN_OR_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();

        editor.putString("KN_OR_USER", gson.toJson(chuser));
        editor.apply();
    }

}
