/*
 * Final step of fetchRecentTopPinnedNugget, reporting fetchNugget's result to the callback held by
 * PinnedFeedContinuation. For a nugget it sets the language and copies the feed item's fields,
 * stamps lastReceivedTime and logs the round trip since lastRequestTime. It then records reception
 * with isFresh true if needed and calls onSuccess. Errors keep their KNSDKException code or become
 * 562.
 */
package com.renrirel.knownuggetssdk;

import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;

import bolts.Continuation;
import bolts.Task;

public class PinnedNuggetLookupContinuation implements Continuation<Nugget, Object> {
    public final PinnedFeedContinuation listener;
    public final FeedItem item;

    public PinnedNuggetLookupContinuation(PinnedFeedContinuation listener, FeedItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public Object then(Task<Nugget> task) throws Exception {
        // Only a fault counts as failure here. An expired nugget, which arrives as a null result,
        // stays in this branch and gets 557.
        if (task != null && !task.isFaulted()) {
            Nugget nugget = task.getResult();
            if (listener.callback != null) {
                if (nugget != null) {
                    nugget.setUserSelectedLang(item.getLang());
                    NuggetMapper.copyFeedItemToNugget(item, nugget);
                    listener.sdk.lastReceivedTime = System.currentTimeMillis();
                    // Logged only once a request has stamped lastRequestTime. Example: requested
                    // at 1000 ms and received at 1450 ms logs "TOP_PINNED_NUGGET~Diff450".
                    if (listener.sdk.lastRequestTime != 0 && listener.sdk.lastReceivedTime >= listener.sdk.lastRequestTime) {
                        long diff = listener.sdk.lastReceivedTime - listener.sdk.lastRequestTime;
                        listener.sdk.logMessage(listener.context, "TOP_PINNED_NUGGET~Diff" + diff);
                    }

                    String nuggetId = nugget.getKey();
                    if (!item.getIsReceived()) {
                        listener.sdk.recordReception(listener.context, nuggetId, true);
                    }
                    listener.callback.onSuccess(nugget);
                } else {
                    listener.callback.onFailure(new KNError(557, "No Top Pinned Nugget data."));
                }
            }

        } else {
            if (task != null && task.getError() != null) {
                // With a null callback, the failure is neither reported nor logged.
                if (listener.callback != null) {

                    if (task.getError() instanceof KNSDKException) {
                        listener.callback.onFailure(new KNError(((KNSDKException) task.getError()).getErrorCode(), task.getError().getMessage()));
                        listener.sdk.logMessage(listener.context, task.getError().getMessage() + "~" + item.getKey() + "~E" + ((KNSDKException) task.getError()).getErrorCode());
                    } else {
                        listener.callback.onFailure(new KNError(562, task.getError().getMessage()));
                        listener.sdk.logMessage(listener.context, "E562");
                    }
                }
            }
        }
        return null;
    }
}
