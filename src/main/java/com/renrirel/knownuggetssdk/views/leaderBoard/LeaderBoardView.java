/*
 * Shows a leaderboard in a ListView: either one badge's ranking or a master ranking of users,
 * chosen from the hosting Activity's launch intent. The two-argument constructor inflates the
 * layout, starts a badge-list fetch, installs a scroll listener and requests the first page. Each
 * request completes in a Bolts continuation that appends rows to badgeItems or masterItems and
 * notifies the matching adapter. Paging state is shared through badgeId (empty means master mode),
 * hasMore and loading, and the current list size serves as the next offset.
 */
package com.renrirel.knownuggetssdk.views.leaderBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Badge;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.User;

import adapters.LeaderboardBadgeAdapter;
import adapters.LeaderboardScoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardView extends RelativeLayout {

    private ListView listView;
    private LeaderboardScoreAdapter masterAdapter;
    private LeaderboardBadgeAdapter badgeAdapter;
    /**
     * Rows of the badge leaderboard; the badge adapter is built over this same list, so appending
     * here and calling notifyDataSetChanged refreshes the view.
     */
    private List<LeaderboardItem> badgeItems = new ArrayList<>();
    /**
     * Rows of the master leaderboard, each wrapping only a User; its size is the offset for the
     * next master page.
     */
    private List<LeaderboardItem> masterItems = new ArrayList<>();
    /**
     * Filled asynchronously by Helper.getBadges; until that succeeds it is empty and findBadge
     * returns null.
     */
    private List<Badge> badges = new ArrayList<>();
    private int pageSize = 10;
    private ProgressBar progressBar;
    /**
     * Cleared when a page returns fewer than pageSize rows; after that, scrolling never requests
     * another page.
     */
    private boolean hasMore = true;
    // true when no page request is pending, so the next page may be requested
    private boolean loading = true;
    /**
     * An empty string selects master mode in loadMoreItems; initBadgeLeaderBoard sets it to the
     * badge key.
     */
    private String badgeId = "";


    public LeaderBoardView(Context context) {
        super(context);
    }

    /**
     * Only this constructor builds the view, and it requires the Context to be an Activity because
     * it casts it to read the launch intent.
     */
    public LeaderBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutIds.view_leaderboard, this, true);

        listView = findViewById(ViewIds.LeaderBoardList);
        progressBar = findViewById(ViewIds.progressBar);
        badgeAdapter = new LeaderboardBadgeAdapter(getContext(), 0, badgeItems);
        masterAdapter = new LeaderboardScoreAdapter(getContext(), 0, masterItems);
        // The badge adapter is attached first; in master mode the list switches to masterAdapter
        // only after the first page arrives.
        listView.setAdapter(badgeAdapter);

        // The badges may arrive after the first badge page, whose rows then got a null badge from
        // findBadge; this callback patches every existing row with the badge and refreshes the
        // list.
        Helper.getBadges(getContext()).continueWith(new Continuation<List<Badge>, Object>() {
            @Override
            public Object then(@NonNull Task<List<Badge>> task) throws Exception {
                if (!task.isFaulted()) {
                    badges.addAll(task.getResult());
                    if (!badgeId.equals("") && !badgeItems.isEmpty()) {
                        for (int i = 0; i < badgeItems.size(); i++) {
                            badgeItems.get(i).set_badge(findBadge(badgeId));
                        }
                        badgeAdapter.notifyDataSetChanged();
                    }
                }
                return null;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first 5 + visible 5 >= total 10. The
                // totalItemCount check stops a request on the empty list before the first page,
                // and loading blocks a second request until the pending one calls back.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && hasMore && loading) {
                    loadMoreItems();
                    loading = false;
                }
            }
        });

        // A BADGE bundle without an ID string loads nothing; with no bundle the master leaderboard
        // loads.
        Intent intent = ((Activity) this.getContext()).getIntent();
        Bundle bundle = intent.getBundleExtra("BADGE");
        if (bundle != null) {
            String badgeId = bundle.getString("ID");
            if (badgeId != null) {
                initBadgeLeaderBoard(badgeId);
            }
        } else {
            initMasterLeaderBoard();
        }

    }


    /**
     * Copies score and user from each first-page row into a new row tagged with the badge found
     * for badgeId; the progress bar is hidden whether or not the request fails.
     */
    public void initBadgeLeaderBoard(final String badgeId) {
        this.badgeId = badgeId;
        progressBar.setVisibility(VISIBLE);
        Helper.getLeaderboard(getContext(), badgeId, 0, 10).continueWith(new Continuation<List<LeaderboardItem>, Object>() {
            @Override
            public Object then(@NonNull Task<List<LeaderboardItem>> task) throws Exception {
                if (task.isFaulted()) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(GONE);
                    List<LeaderboardItem> itemsToAddOrRemove = new ArrayList<>();
                    itemsToAddOrRemove.addAll(task.getResult());
                    LeaderboardItem x;
                    for (int i = 0; i < itemsToAddOrRemove.size(); i++) {
                        x = new LeaderboardItem();
                        x.setScore(itemsToAddOrRemove.get(i).getScore());
                        x.setUser(itemsToAddOrRemove.get(i).getUser());
                        x.set_badge(findBadge(badgeId));
                        badgeItems.add(x);
                    }
                    badgeAdapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }


    public void initMasterLeaderBoard() {
        progressBar.setVisibility(VISIBLE);
        // Each user becomes a LeaderboardItem without score or badge; setting masterAdapter here,
        // rather than notifying, is what first shows the master rows.
        Helper.getLeaderboard(getContext(), 0, pageSize).continueWith(new Continuation<List<User>, Object>() {
            @Override
            public Object then(@NonNull Task<List<User>> task) throws Exception {
                if (task.isFaulted()) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(GONE);
                    List<User> itemsToAddOrRemove = new ArrayList<>();
                    itemsToAddOrRemove.addAll(task.getResult());
                    LeaderboardItem x;
                    for (int i = 0; i < itemsToAddOrRemove.size(); i++) {
                        x = new LeaderboardItem();
                        x.setUser(itemsToAddOrRemove.get(i));
                        masterItems.add(x);
                    }

                    listView.setAdapter(masterAdapter);
                }
                return null;
            }
        });

    }

    /**
     * Requests the next page in the current mode at an offset equal to the rows already held, e.g.
     * offset 10 after a first page of 10.
     */
    public void loadMoreItems() {
        if (badgeId.equals("")) {
            Helper.getLeaderboard(getContext(), masterItems.size(), pageSize).continueWith(new Continuation<List<User>, Object>() {
                @Override
                public Object then(@NonNull Task<List<User>> task) throws Exception {
                    // Re-enabled on failure too, so the next scroll to the bottom retries the same
                    // offset.
                    loading = true;
                    if (!task.isFaulted()) {
                        List<User> itemsToAddOrRemove = new ArrayList<>();
                        itemsToAddOrRemove.addAll(task.getResult());
                        LeaderboardItem x;
                        for (int i = 0; i < itemsToAddOrRemove.size(); i++) {
                            x = new LeaderboardItem();
                            x.setUser(itemsToAddOrRemove.get(i));
                            masterItems.add(x);
                        }
                        masterAdapter.notifyDataSetChanged();
                        // A short page, e.g. 4 rows against a page size of 10, means no more data,
                        // so paging stops.
                        if (itemsToAddOrRemove.size() < pageSize) {
                            hasMore = false;
                        }
                    }
                    return null;
                }
            });
        } else {
            Helper.getLeaderboard(getContext(), badgeId, badgeItems.size(), pageSize).continueWith(new Continuation<List<LeaderboardItem>, Object>() {
                @Override
                public Object then(@NonNull Task<List<LeaderboardItem>> task) throws Exception {
                    loading = true;
                    if (!task.isFaulted()) {
                        List<LeaderboardItem> itemsToAddOrRemove = new ArrayList<>();
                        itemsToAddOrRemove.addAll(task.getResult());
                        LeaderboardItem x;
                        for (int i = 0; i < itemsToAddOrRemove.size(); i++) {
                            x = new LeaderboardItem();
                            x.setScore(itemsToAddOrRemove.get(i).getScore());
                            x.setUser(itemsToAddOrRemove.get(i).getUser());
                            x.set_badge(findBadge(badgeId));
                            badgeItems.add(x);
                        }
                        badgeAdapter.notifyDataSetChanged();
                        if (itemsToAddOrRemove.size() < pageSize) {
                            hasMore = false;
                        }
                    }
                    return null;
                }
            });
        }

    }

    /**
     * Linear scan for the first badge whose key equals key; returns null when none matches or the
     * badges have not loaded yet.
     */
    private Badge findBadge(String key) {
        for (int i = 0; i < badges.size(); i++) {
            if (badges.get(i).getKey().equals(key)) {
                return badges.get(i);
            }
        }
        return null;
    }
}
