/*
 * Persistent value listener that fetchTopNugget attaches to the newest item of feed/<uid>.
 * Firebase calls onDataChange once on attach and again on each later change. An item that is valid
 * and has both a classification type and a key goes to fetchNugget, and TopNuggetContinuation
 * reports the nugget. Other items get a removal request through Helper.raiseRemoveFeedItemRequest
 * plus a failure: 567 for a missing key, 555 otherwise.
 */
package com.renrirel.knownuggetssdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.KNError;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.Validators;

public class TopFeedListener implements ValueEventListener {
    public final KnowNuggetsSDK.KNResult<Nugget> callback;
    public final KnowNuggetsSDK sdk;
    public final Context context;
    public TopFeedListener(KnowNuggetsSDK sdk, KnowNuggetsSDK.KNResult<Nugget> callback, Context context) {
        this.sdk = sdk;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        // After cancellation Firebase sends no more events. The failure is logged as "E558" even
        // without a callback.
        if (callback != null) {
            callback.onFailure(new KNError(558, "Failed to load Nugget."));
        }
        sdk.logMessage(context, "E558");
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

        if (dataSnapshot.getValue() != null) {

            // The query is limited to one child, so this loop normally runs once per change.
            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                FeedItem item = ds.getValue(FeedItem.class);
                if (item != null) {
                    item.setKey(ds.getKey());
                    // With a null callback, items are neither fetched nor reported for removal.
                    if (callback != null) {
                        if (Validators.isValidFeedItem(item)) {
                            if (item.getClassificationType() != null && !item.getClassificationType().isEmpty()) {
                                if (item.getKey() != null && !item.getKey().isEmpty()) {
                                    sdk.fetchNugget(context, item.getCreatedAt(), item.getKey()).continueWith(new TopNuggetContinuation(this, item));
                                } else {
                                    Helper.raiseRemoveFeedItemRequest(context, item.getKey(), item.getClassificationType());
                                    callback.onFailure(new KNError(567, "Invalid nugget id."));
                                }
                            } else {
                                Helper.raiseRemoveFeedItemRequest(context, item.getKey(), item.getClassificationType());
                                callback.onFailure(new KNError(555, "No Feed data."));
                            }
                        } else {
                            Helper.raiseRemoveFeedItemRequest(context, item.getKey(), item.getClassificationType());
                            callback.onFailure(new KNError(555, "No Feed data."));
                        }
                    }
                }
            }

        } else {
            // An empty feed node reports 555 on every firing, including the first one after
            // attaching.
            if (callback != null) { callback.onFailure(new KNError(555, "No Feed data.")); }
        }
    }
}
