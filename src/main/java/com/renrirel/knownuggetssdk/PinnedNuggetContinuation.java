/*
 * Delivers the nugget fetched for one item seen by PinnedFeedListener, using that listener's
 * callback, sdk and context. On success the feed item's fields and language are copied onto the
 * nugget before onSuccess. Reception is then recorded with isFresh true if the item was not yet
 * received. A failed fetch keeps its KNSDKException code and logs the message, item key and code;
 * any other failure becomes 562.
 */
package com.renrirel.knownuggetssdk;

import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.KNSDKException;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.NuggetMapper;

import bolts.Continuation;
import bolts.Task;

public class PinnedNuggetContinuation implements Continuation<Nugget, Object> {
    public final PinnedFeedListener listener;
    public final FeedItem item;

    public PinnedNuggetContinuation(PinnedFeedListener listener, FeedItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public Object then(Task<Nugget> task) throws Exception {
        // An expired nugget arrives as a null result without an error, so it takes the else branch
        // and is reported as 562 with "No Top Nugget data.".
        if (task != null && task.getResult() != null && !task.isFaulted()) {
            Nugget nugget = task.getResult();
            if (nugget != null) {
                NuggetMapper.copyFeedItemToNugget(item, nugget);
                nugget.setUserSelectedLang(item.getLang());
                listener.callback.onSuccess(nugget);
                String nuggetId = nugget.getKey();
                if (!item.getIsReceived()) {
                    // Recorded only after onSuccess has returned, using the key that fetchNugget
                    // set on the nugget.
                    listener.sdk.recordReception(listener.context, nuggetId, true);
                }
            } else {
                listener.callback.onFailure(new KNError(557, "No Top Nugget data."));
            }

        } else {
            if (listener.callback != null && task != null && task.getError() != null && task.getError() instanceof KNSDKException) {
                listener.callback.onFailure(new KNError(((KNSDKException) task.getError()).getErrorCode(), task.getError().getMessage()));
                listener.sdk.logMessage(listener.context, task.getError().getMessage() + "~" + item.getKey() + "~E" + ((KNSDKException) task.getError()).getErrorCode());
            } else {
                listener.callback.onFailure(new KNError(562, task != null && task.getError() != null ? task.getError().getMessage() : "No Top Nugget data."));
                listener.sdk.logMessage(listener.context, "E562");
            }
        }
        return null;
    }
}
