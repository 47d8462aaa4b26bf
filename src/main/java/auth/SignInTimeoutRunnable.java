/*
 * Reports errorSignInTimeout when sign-in outlasts authTimeoutMs, after clearing its handler and
 * setting signInTimedOut so that a late SignInCompleteListener result is ignored.
 */
package auth;

import android.os.Handler;

import com.renrirel.knownuggetssdk.modelClasses.KNError;

public class SignInTimeoutRunnable implements Runnable {
    public final TokenValueListener tokenListener;
    public final Handler handler;

    public SignInTimeoutRunnable(TokenValueListener tokenListener, Handler handler) {
        this.tokenListener = tokenListener;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.removeCallbacksAndMessages(null);
        // Set before onError, so a completion arriving afterwards already finds the flag true.
        tokenListener.signInTimedOut = true;
        tokenListener.callback.onError(new KNError(tokenListener.authManager.errorSignInTimeout,
                "Timed out. Couldn't reach server."));
    }
}
