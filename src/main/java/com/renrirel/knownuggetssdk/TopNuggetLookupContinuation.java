/*
 * Final step of fetchRecentTopNugget, reporting fetchNugget's result to the callback held by
 * TopFeedContinuation. For a nugget it copies the feed item's fields and language, calls
 * onSuccess, logs the round-trip time and records reception with isFresh false if needed. Errors
 * keep their KNSDKException code or become 562. A null callback silences every outcome, logging
 * included.
 */
package com.renrirel.knownuggetssdk;

import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;

import bolts.Continuation;
import bolts.Task;

public class TopNuggetLookupContinuation implements Continuation<Nugget, Object> {
    public final TopFeedContinuation listener;
    public final FeedItem item;

    public TopNuggetLookupContinuation(TopFeedContinuation listener, FeedItem item) {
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
                    // copyFeedItemToNugget and setUserSelectedLang run before onSuccess, so the
                    // callback gets the nugget with the feed item's fields copied onto it.
                    NuggetMapper.copyFeedItemToNugget(item, nugget);
                    nugget.setUserSelectedLang(item.getLang());
                    listener.callback.onSuccess(nugget);
                    // lastReceivedTime is read here but not set here. The gap is logged only when
                    // lastRequestTime is set and lastReceivedTime is not earlier than it.
                    if (listener.sdk.lastRequestTime != 0 && listener.sdk.lastReceivedTime >= listener.sdk.lastRequestTime) {
                        long diff = listener.sdk.lastReceivedTime - listener.sdk.lastRequestTime;
                        listener.sdk.logMessage(listener.context, "TOP_NUGGET~Diff" + diff);
                    }
                    String nuggetId = nugget.getKey();
                    if (!item.getIsReceived()) {
                        listener.sdk.recordReception(listener.context, nuggetId, false);
                    }
                } else {
                    listener.callback.onFailure(new KNError(557, "No Top Most Nugget data."));
                }
            }

        } else {
            // Without a callback, the error is neither reported nor logged.
            if (listener.callback != null && task != null && task.getError() != null) {
                if (task.getError() instanceof KNSDKException) {
                    listener.callback.onFailure(new KNError(((KNSDKException) task.getError()).getErrorCode(), task.getError().getMessage()));
                    listener.sdk.logMessage(listener.context, task.getError().getMessage() + "~" + item.getKey() + "~E" + ((KNSDKException) task.getError()).getErrorCode());
                } else {
                    listener.callback.onFailure(new KNError(562, task.getError().getMessage()));
                    listener.sdk.logMessage(listener.context, "E562");
                }
            }
        }
        return null;
    }
}
