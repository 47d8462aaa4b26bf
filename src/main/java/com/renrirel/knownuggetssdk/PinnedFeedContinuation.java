/*
 * Continues fetchTopPinnedFeed for fetchRecentTopPinnedNugget. A pinned feed item leads to
 * fetchNugget with its createdAt and key, and PinnedNuggetLookupContinuation delivers that result.
 * A faulted feed task goes straight to the callback: a KNSDKException keeps its code, such as 555,
 * 560 or 568, and any other error becomes 562. Each failure is also logged as "E" followed by the
 * code.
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
 * Also serves as the holder of callback, sdk and context that PinnedNuggetLookupContinuation
 * reads.
 */
public class PinnedFeedContinuation implements Continuation<FeedItem, Object> {
    public final KnowNuggetsSDK.KNResult<Nugget> callback;
    public final KnowNuggetsSDK sdk;
    public final Context context;

    public PinnedFeedContinuation(KnowNuggetsSDK sdk, Context context, KnowNuggetsSDK.KNResult<Nugget> callback) {
        this.sdk = sdk;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object then(Task<FeedItem> task) throws Exception {
        if (task.getResult() != null && !task.isFaulted()) {
            FeedItem feedItem = task.getResult();
            if (feedItem != null) {
                sdk.fetchNugget(context, feedItem.getCreatedAt(), feedItem.getKey())
                        .continueWith(new PinnedNuggetLookupContinuation(this, feedItem));
            } else {
                callback.onFailure(new KNError(555, "No Top Feed data."));
            }
        } else {
            if (callback != null && task.getError() != null) {
                if (task.getError() instanceof KNSDKException) {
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
