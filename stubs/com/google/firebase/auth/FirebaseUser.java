// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served by the registry):
// the signed-in user; callers also subclass it for a placeholder user.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class FirebaseUser implements UserInfo, Parcelable {
    @Override
    public abstract String getUid();

    public abstract List<? extends UserInfo> getProviderData();

    public abstract boolean isAnonymous();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUid());
    }
}
