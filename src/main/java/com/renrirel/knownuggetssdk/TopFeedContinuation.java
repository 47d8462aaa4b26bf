/*
 * Continues fetchTopFeed for fetchRecentTopNugget. A feed item leads to fetchNugget with its
 * createdAt and key, and TopNuggetLookupContinuation delivers the outcome to the callback. A
 * faulted feed task is reported directly, keeping a KNSDKException's code, such as 555, 560 or
 * 568, or using 562 otherwise. The failure is logged as "E" followed by the code.
 */
package com.renrirel.knownuggetssdk;

import android.content.Context;

import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;

import bolts.Continuation;
import bolts.Task;

/**
 * Also serves as the holder of callback, sdk and context that TopNuggetLookupContinuation reads.
 */
public class TopFeedContinuation implements Continuation<FeedItem, Object> {
    public final KnowNuggetsSDK.KNResult<Nugget> callback;
    public final KnowNuggetsSDK sdk;
    public final Context context;

    public TopFeedContinuation(KnowNuggetsSDK sdk, Context context, KnowNuggetsSDK.KNResult<Nugget> callback) {
        this.sdk = sdk;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object then(Task<FeedItem> task) throws Exception {
        if (!task.isFaulted()) {
            FeedItem feedItem = task.getResult();
            if (feedItem != null) {
                sdk.fetchNugget(context, feedItem.getCreatedAt(), feedItem.getKey())
                        .continueWith(new TopNuggetLookupContinuation(this, feedItem));
            } else {
                callback.onFailure(new KNError(555, "No Top Feed data."));
            }
        } else {
            if (callback != null) {
                if (task.getError() != null && task.getError() instanceof KNSDKException) {
                    callback.onFailure(new KNError(((KNSDKException) task.getError()).getErrorCode(), task.getError().getMessage()));
                    sdk.logMessage(context, "E" + ((KNSDKException) task.getError()).getErrorCode());
                } else {
                    callback.onFailure(new KNError(562, task.getError().getMessage()));
                    sdk.logMessage(context, "E562");
                }
            }
        }
        return null;
    }
}
