/*
 * Grid of badges. The two-argument constructor takes the context as its listener and binds a
 * BadgeAdapter over the badges list. It then fetches badges asynchronously through
 * Helper.getBadges and appends them to that list. If the fetch succeeds with no badges,
 * OnBadgesLoaded is called instead. A faulted fetch leaves the grid empty with no callback.
 * Tapping a grid item passes that item's badge to OnBadgeSelected.
 */
package com.renrirel.knownuggetssdk.views.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Badge;

import adapters.BadgeAdapter;

import java.util.ArrayList;
import java.util.List;

public class BadgesView extends RelativeLayout {
    public BadgeAdapter adapter;
    /**
     * This same list object backs the adapter, so appending to it and calling notifyDataSetChanged
     * updates the grid. Assigning a new list here would detach it from the adapter.
     */
    public List<Badge> badges = new ArrayList<>();

    public BadgesView(Context context) {
        super(context);
    }

    public BadgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!(context instanceof OnBadgeViewInteractionListener))
            throw new RuntimeException(context.toString() + " must implement OnBadgeViewInteractionListener");
        // The context is cast after the instanceof check above, so a host without the interface
        // never gets this far.
        listener = (OnBadgeViewInteractionListener) getContext();
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_badgesgrid , this , true);
        GridView badge_grid = findViewById(ViewIds.badge_grid);
        adapter = new BadgeAdapter(getContext(),0 , badges);
        badge_grid.setAdapter(adapter);
        Helper.getBadges(getContext()).continueWith(new Continuation<List<Badge>, Object>() {
            @Override
            public Object then(Task<List<Badge>> task) {
                // Only a non-faulted task reaches the result, and a faulted fetch triggers no
                // callback at all.
                if(!task.isFaulted()){
                    if(task.getResult().size() > 0) {
                        badges.addAll(task.getResult());
                        adapter.notifyDataSetChanged();
                    } else {
                        // Fires only when the fetch succeeds with zero badges, not after a
                        // non-empty load.
                        listener.OnBadgesLoaded();
                    }
                }
                return null;
            }
        });

        badge_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into the adapter, so the badge passed on is
                // the one shown in the tapped cell.
                listener.OnBadgeSelected(adapter.getItem(position));
            }
        });
    }

    public OnBadgeViewInteractionListener listener;
    public interface OnBadgeViewInteractionListener {
        public void OnBadgesLoaded();
        public void OnBadgeSelected(Badge badge);
    }

}
