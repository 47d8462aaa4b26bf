/*
 * Sends feed and nugget events to Firebase Analytics. Each event is tagged with the current user's
 * uid and a timestamp in milliseconds. logFeedLoading and logNuggetOpened each create a fresh
 * random UUID and return it. Passing the UUID from logFeedLoading into logFeedLoaded lets the
 * start and end of one feed load be paired in the analytics data.
 */
package app.nugget.sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrirel.knownuggetssdk.Helper;

import java.util.Date;
import java.util.UUID;

public class AnalyticsTracker {

    public FirebaseAnalytics firebaseAnalytics;
    public Context context;

    public AnalyticsTracker(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.context = context;
    }

    public String logFeedLoading(){
        Date today = new Date();
        String uuid = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        // getUid is called directly on the result of Helper.getUser, so a user must be available
        // whenever any event is logged.
        bundle.putString("userId", Helper.getUser(context).getUid());
        bundle.putString("uuid", uuid);
        // Epoch milliseconds from Date.getTime, widened from long to double by putDouble.
        bundle.putDouble("timestamp", today.getTime());
        firebaseAnalytics.logEvent("feed_loading",bundle);
        return uuid;
    }
    public String logNuggetOpened(String nuggetId, String source){
        Date today = new Date();
        String uuid = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        bundle.putString("userId", Helper.getUser(context).getUid());
        bundle.putString("nuggetId", nuggetId);
        bundle.putString("source", source);
        bundle.putString("uuid", uuid);
        bundle.putDouble("timestamp", today.getTime());
        firebaseAnalytics.logEvent("nugget_opened",bundle);
        return uuid;
    }

    /**
     * Takes the UUID that logFeedLoading returned instead of creating a new one, so both events
     * carry the same uuid.
     */
    public void logFeedLoaded(String uuid){
        Date today = new Date();
        Bundle bundle = new Bundle();
        bundle.putString("userId", Helper.getUser(context).getUid());
        bundle.putString("uuid", uuid);
        bundle.putDouble("timestamp", today.getTime());
        firebaseAnalytics.logEvent("feed_loaded",bundle);
    }
}
