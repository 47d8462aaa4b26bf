// Stand-in for com.clevertap.android.pushtemplates.PushTemplateNotificationHandler (CleverTap
// push templates, not served by the registry): renders each CleverTap push with the core SDK's
// own renderer (the served clevertap-android-sdk), as templates' custom layouts are not here.
package com.clevertap.android.pushtemplates;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.Constants;
import com.clevertap.android.sdk.interfaces.NotificationHandler;
import com.clevertap.android.sdk.pushnotification.CoreNotificationRenderer;
import com.clevertap.android.sdk.pushnotification.PushType;

public class PushTemplateNotificationHandler implements NotificationHandler {
    @Override
    public boolean onMessageReceived(Context context, Bundle message, String pushType) {
        String accountId = message.getString(Constants.WZRK_ACCT_ID_KEY);
        CleverTapAPI cleverTap = accountId != null
                ? CleverTapAPI.getGlobalInstance(context, accountId)
                : CleverTapAPI.getDefaultInstance(context);
        if (cleverTap == null) {
            return false;
        }
        cleverTap.renderPushNotification(new CoreNotificationRenderer(), context, message);
        return true;
    }

    @Override
    public boolean onNewToken(Context context, String token, PushType pushType) {
        return true;
    }
}
