/*
 * Watches one custom-token response record and turns its first non-empty token into a Firebase
 * sign-in. On that token it stores the attached database config, cancels the response timeout and
 * detaches itself. It then starts signInWithCustomToken and arms a SignInTimeoutRunnable; that
 * runnable and SignInCompleteListener read this object's fields and share its signInTimedOut flag.
 * A cancelled listen reports errorAuthCancelled instead.
 */
package auth;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import app.database.DatabaseConnector;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.CustomTokenResponse;
import com.renrirel.knownuggetssdk.modelClasses.KNError;

public class TokenValueListener implements ValueEventListener {
    public final Context context;
    public final DatabaseReference databaseRef;
    public final AuthManager.AuthCallback callback;
    public final String userIdentifier;
    /**
     * Wall-clock millis when the wait began, which SignInCompleteListener uses to log the total
     * auth time.
     */
    public final Long startTime;
    public final AuthManager authManager;
    // Set once the sign-in timeout has reported, so a later sign-in completion reports nothing.
    public boolean signInTimedOut;

    public TokenValueListener(AuthManager authManager, Context context, DatabaseReference databaseRef, AuthManager.AuthCallback callback,
                              String userIdentifier, Long startTime) {
        this.authManager = authManager;
        this.context = context;
        this.databaseRef = databaseRef;
        this.callback = callback;
        this.userIdentifier = userIdentifier;
        this.startTime = startTime;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        callback.onError(new KNError(authManager.errorAuthCancelled, "Failed to Auth."));
        authManager.log(context, "E" + authManager.errorAuthCancelled);
        // Cancels the token timeout so it does not report a second error.
        authManager.timeoutHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        CustomTokenResponse customTokenResponse = snapshot.getValue(CustomTokenResponse.class);

        // A missing record or an empty token is ignored and listening continues, since this also
        // fires with the path's current, possibly empty, value when first attached.
        if (customTokenResponse != null && !customTokenResponse.getToken().matches("")) {
            DatabaseConnector.instance.storeConfig(context, customTokenResponse.getDbConfig());
            Log.d("dbConfigs", customTokenResponse.getDbConfig()+"");
            authManager.timeoutHandler.removeCallbacksAndMessages(null);
            // Detaching here keeps later writes to the record from starting a second sign-in.
            databaseRef.removeEventListener(this);

            authManager.printLog("KnowNuggetsSDK", "Auth token received");

            authManager.printLog("KnowNuggetsSDK","Sign in started");

            // A handler for this sign-in alone, so completion clears only its own timeout and not
            // the shared timeoutHandler.
            Handler handler = new Handler();

            FirebaseApp firebaseApp = KnowNuggetsSDK.getInstance().getAppInstance(context);

            FirebaseAuth.getInstance(firebaseApp)
                    .signInWithCustomToken(customTokenResponse.getToken())
                    .addOnCompleteListener(new SignInCompleteListener(this, handler));
            handler.postDelayed(new SignInTimeoutRunnable(this, handler),authManager.authTimeoutMs);
        }
    }
}
