/*
 * Gives static access to the organization and current user held by the SDK.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.modelClasses.User;

public class SessionHelper {

    public static String getOrganization(Context context) {

        return Helper.getOrganization(context);
    }

    /**
     * Prefers the in-memory Helper.currentUser and otherwise loads a user through the SDK; the
     * loaded user is not stored back, so each such call repeats the lookup.
     */
    public static User getCurrentUser(Context context){

        User user = Helper.currentUser;

        if(user == null){
            user = KnowNuggetsSDK.getInstance().getUserFromPrefs(context);
        }

        return user;
    }
}
