/*
 * Handles the result of signing in with the custom token. It first clears its handler, which
 * cancels the pending SignInTimeoutRunnable, and stays silent if that timeout has already
 * reported. Otherwise it reports a failed sign-in (550), an empty uid (551) or a DatabaseException
 * (552). On success it builds a User from the uid, the caller's identifier and the organization.
 * It then makes that user Helper.currentUser, stores it with storeUser and calls onSuccess.
 */
package auth;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseException;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.User;

public class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final TokenValueListener tokenListener;
    public final Handler handler;

    public SignInCompleteListener(TokenValueListener tokenListener, Handler handler) {
        this.tokenListener = tokenListener;
        this.handler = handler;
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        // Runs before the timeout check, so the timeout can no longer fire once sign-in has
        // completed.
        handler.removeCallbacksAndMessages(null);
        // A sign-in that ends after the timeout has reported its error is not reported again.
        if (tokenListener.signInTimedOut) {
            return;
        }
        if (!task.isSuccessful()) {
            tokenListener.callback.onError(new KNError(tokenListener.authManager.errorSignInFailed,
                    "Couldn't Sign in."));
            tokenListener.authManager.log(tokenListener.context, "E" + tokenListener.authManager.errorSignInFailed);
        } else {
            FirebaseUser user = task.getResult().getUser();
            tokenListener.authManager.printLog("AuthExperiment","Sign in completed");
            String userId = user.getUid();
            if (userId.isEmpty()) {
                tokenListener.callback.onError(new KNError(tokenListener.authManager.errorUserId, "Couldn't fetch user id."));
                tokenListener.authManager.log(tokenListener.context, "E" + tokenListener.authManager.errorUserId);
                return;
            }
            try {
                User chUser = new User();
                chUser.setKey(user.getUid());
                chUser.setIdentifier(tokenListener.userIdentifier);
                chUser.setOrganization(Helper
                        .getOrganization(tokenListener.context));
                //Returning the result of SDK integration
                Long endTime = System.currentTimeMillis();
                // Success is reported only when the elapsed time can be computed; a start of 5000
                // and an end of 5400 give an Auth_Diff of 400 ms.
                if (tokenListener.startTime != 0 && endTime >= tokenListener.startTime) {
                    Long authDiff = endTime - tokenListener.startTime;
                    if (chUser.getKey() != null) {
                        // The user is published and saved before onSuccess, so the callback can
                        // already read it.
                        Helper.currentUser = chUser;
                        tokenListener.authManager.storeUser(tokenListener.context, chUser);
                        tokenListener.callback.onSuccess();
                        tokenListener.authManager.log(tokenListener.context, "SIGN IN SUCCESS " + "USERID: " + user.getUid() + " " +
                                "Auth_Diff in ms " + authDiff);
                    }
                }
            } catch (DatabaseException e) {
                tokenListener.callback.onError(new KNError(tokenListener.authManager.errorUserResolve, "Couldn't resolve user."));
                tokenListener.authManager.log(tokenListener.context, "E" + tokenListener.authManager.errorUserResolve);
            }
        }
    }
}
