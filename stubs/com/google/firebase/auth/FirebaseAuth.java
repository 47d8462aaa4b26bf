// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, a sign-in service, not
// served by the registry): a plain stand-in. signInWithCustomToken accepts a JWT-shaped custom
// token and signs in the user named by its "uid" claim (the token is read with the served
// jwtdecode library; nothing is verified, there is no server); the user is kept in the app's
// preferences until signOut, per Firebase app.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.auth0.android.jwt.JWT;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseAuth {
    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new WeakHashMap<>();

    private final FirebaseApp app;
    private final SharedPreferences prefs;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
        prefs = app.getApplicationContext().getSharedPreferences(
                "firebase_auth_" + app.getName(), Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            FirebaseAuth auth = INSTANCES.get(app);
            // FirebaseApp equals by name: a re-initialized app of that name gets a new instance, in
            // an entry put anew (put() would keep the stale app as the weak key)
            if (auth == null || auth.app != app) {
                auth = new FirebaseAuth(app);
                INSTANCES.remove(app);
                INSTANCES.put(app, auth);
            }
            return auth;
        }
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new SignedInUser(uid);
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        String uid;
        try {
            uid = new JWT(token).getClaim("uid").asString();
        } catch (RuntimeException e) {
            return Tasks.forException(new IllegalArgumentException(
                    "The custom token format is incorrect.", e));
        }
        if (uid == null || uid.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException(
                    "The custom token has no uid claim."));
        }
        prefs.edit().putString("uid", uid).apply();
        SignedInUser user = new SignedInUser(uid);
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        prefs.edit().remove("uid").apply();
    }

    private static final class SignedInUser extends FirebaseUser {
        private final String uid;

        SignedInUser(String uid) {
            this.uid = uid;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public List<? extends UserInfo> getProviderData() {
            return Collections.emptyList();
        }

        @Override
        public boolean isAnonymous() {
            return false;
        }
    }
}
