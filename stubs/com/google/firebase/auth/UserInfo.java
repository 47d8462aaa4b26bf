// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth, not served by the registry):
// the profile a sign-in provider holds for a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();
}
