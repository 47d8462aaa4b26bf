/*
 * Copies feed-entry timestamps and classification from the two feed item types onto a Nugget, and
 * opens the issue screen from any context. The copy methods change the given nugget in place and
 * return nothing, and a null on either side makes them do nothing.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrirel.knownuggetssdk.activities.nuggetDetail.IssueActivity;
import com.renrirel.knownuggetssdk.modelClasses.FeedItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.feed.FeedItemModel;

/** Copies a user's feed entry state onto the nugget it points at, and opens issue nuggets. */
public class NuggetMapper {

    public static void copyFeedItemToNugget(FeedItem item, Nugget nugget) {
        if (item == null || nugget == null) {
            return;
        }
        nugget.setFeedCreatedAt(item.getCreatedAt());
        nugget.setFeedConsumedAt(item.getConsumedAt());
        // The consumed flag comes from the timestamp: a consumedAt of 0 gives false and any
        // positive value gives true.
        nugget.setConsumedInFeed(item.getConsumedAt() > 0);
        // A null classification keeps the nugget's existing value, while the timestamps are
        // overwritten whatever they hold.
        if (item.getClassificationType() != null) {
            nugget.setClassificationType(item.getClassificationType());
        }
    }

    public static void copyFeedItemModelToNugget(FeedItemModel item, Nugget nugget) {
        if (item == null || nugget == null) {
            return;
        }
        nugget.setFeedCreatedAt(item.getCreatedAt());
        nugget.setFeedConsumedAt(item.getConsumedAt());
        // The model type also carries refresh and agree times, which copyFeedItemToNugget has no
        // counterpart for.
        nugget.setFeedRefreshedAt(item.getRefreshedAt());
        nugget.setFeedAgreedAt(item.getAgreedAt());
        nugget.setConsumedInFeed(item.getConsumedAt() > 0);
        if (item.getClassificationType() != null) {
            nugget.setClassificationType(item.getClassificationType());
        }
    }

    /** Opens the issue screen with the caller's extras, which carry the nugget and its type. */
    public static void startIssueActivity(Context context, String type, Bundle bundle) {
        Intent intent = new Intent(context, IssueActivity.class);
        intent.putExtras(bundle);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity; an activity context keeps the issue screen in the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
