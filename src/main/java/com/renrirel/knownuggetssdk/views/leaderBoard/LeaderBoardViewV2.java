/*
 * Shows the master leaderboard in a RecyclerView with endless scrolling. The two-argument
 * constructor inflates the layout, looks up the views, wires the adapter and an
 * EndlessScrollListener, starts a badge-list fetch and then picks a mode from the hosting
 * Activity's launch intent. The first page of users is handed to the adapter followed by a loading
 * footer, and each later page is requested through onLoadMore at an offset equal to the rows
 * already held. The listener reads the loading and lastPage fields, which onLoadMore and the page
 * callbacks update.
 */
package com.renrirel.knownuggetssdk.views.leaderBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Badge;
import com.renrirel.knownuggetssdk.modelClasses.LeaderboardItem;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import leaderboard.LeaderboardAdapter;

public class LeaderBoardViewV2 extends RelativeLayout {


    private LeaderboardAdapter leaderboardAdapter;
    private RecyclerView recyclerView;

    private List<LeaderboardItem> badgeItems = new ArrayList<>();
    private List<LeaderboardItem> masterItems = new ArrayList<>();
    private List<Badge> badges = new ArrayList<>();
    /**
     * Rows per request; a shorter response sets lastPage.
     */
    private int pageSize = 10;
    private ProgressBar progressBar;
    /**
     * Once true, isLastPage reports it to the scroll listener and no footer is added back.
     */
    private boolean lastPage = false;
    /**
     * Set by onLoadMore before each request and cleared by its callback, so the listener can see
     * that a request is pending.
     */
    private boolean loading = false;

    private String badgeId = "";


    public LeaderBoardViewV2(Context context) {
        super(context);
    }

    /**
     * Requires the Context to be an Activity, since it is cast to read the launch intent.
     */
    public LeaderBoardViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LayoutIds.view_leaderboard_v2, this, true);
        findViews();
        setupRecyclerView();
        // Fills badges in the background; a failed fetch leaves the list empty.
        Helper.getBadges(getContext()).continueWith(new Continuation<List<Badge>, Object>() {
            @Override
            public Object then(@NonNull Task<List<Badge>> task) throws Exception {
                if (!task.isFaulted()) {
                    badges.addAll(task.getResult());
                }
                return null;
            }
        });

        // With no BADGE bundle the master leaderboard loads; a bundle without an ID string loads
        // nothing.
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

    private void findViews() {
        recyclerView = findViewById(ViewIds.rvLeaderBoard);
        progressBar = findViewById(ViewIds.progressBar);
    }


    private void setupRecyclerView() {
        leaderboardAdapter = new LeaderboardAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(leaderboardAdapter);

        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void onLoadMore() {

                // Set before the request starts, so the flag is already true when the listener
                // next checks isLoading.
                loading = true;
                loadMoreItems();
            }
        });
    }


    public void initBadgeLeaderBoard(final String badgeId) {

    }


    public void initMasterLeaderBoard() {
        progressBar.setVisibility(VISIBLE);
        // Fetches users from offset 0; each becomes a LeaderboardItem holding only the user, and
        // the progress bar is hidden on failure and success alike.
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

                    // The adapter gets the whole accumulated list, then a loading footer entry
                    // after it.
                    leaderboardAdapter.setItems(masterItems);
                    leaderboardAdapter.addLoadingFooter();
                    leaderboardAdapter.notifyDataSetChanged();

                }

                return null;
            }
        });

    }

    public void loadMoreItems() {
        if (badgeId.equals("")) {
            // Offset equals the rows already held, e.g. 10 after a first page of 10, so the next
            // page starts after the last shown user.
            Helper.getLeaderboard(getContext(), masterItems.size(), pageSize).continueWith(new Continuation<List<User>, Object>() {
                @Override
                public Object then(@NonNull Task<List<User>> task) throws Exception {

                    // Cleared on failure too, so a later scroll can request the page again.
                    loading = false;
                    if (!task.isFaulted()) {
                        // The footer is taken out before the new rows are handed over and put back
                        // only when a full page suggests more may follow.
                        leaderboardAdapter.removeLoadingFooter();
                        List<User> itemsToAddOrRemove = new ArrayList<>();
                        itemsToAddOrRemove.addAll(task.getResult());
                        LeaderboardItem x;
                        for (int i = 0; i < itemsToAddOrRemove.size(); i++) {
                            x = new LeaderboardItem();
                            x.setUser(itemsToAddOrRemove.get(i));
                            masterItems.add(x);
                        }

                        leaderboardAdapter.updateItems(masterItems);
                        // A short page, e.g. 4 rows against a page size of 10, ends paging, and
                        // the footer stays removed.
                        if (itemsToAddOrRemove.size() < pageSize) {
                            lastPage = true;
                        } else {
                            leaderboardAdapter.addLoadingFooter();
                        }


                    }
                    return null;
                }
            });

        }

    }

}
