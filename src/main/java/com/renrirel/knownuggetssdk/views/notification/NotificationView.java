/*
 * Shows a paged feed of the user's notifications in a ListView and opens the nugget behind a
 * tapped entry. The constructor clears the unread count and starts the first load. Each page goes
 * through getNotification, then loadListItems, then setupListView. Paging is cursor-based and
 * shares the cursor, hasMore, loading and scroll fields across these asynchronous callbacks.
 * Tapping a shared-nugget notification fetches the nugget and then its author, then either starts
 * a display activity or hands both to the hosting context's listener.
 */
package com.renrirel.knownuggetssdk.views.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.modelClasses.Notification;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;

import adapters.NotificationListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationView extends LinearLayout
{
    /**
     * Shown while a page is being fetched and hidden once its result or the rebuilt list arrives.
     */
    public RelativeLayout progressLayout;
    public TextView emptyView;
    public NotificationListAdapter adapter = new NotificationListAdapter();
    /**
     * Raw notifications from every page so far, used only to decide whether the feed as a whole is
     * empty.
     */
    public ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Display rows for every loaded page, in order; click positions are used as indexes into this
     * list.
     */
    public ArrayList<NotificationListItem> notificationListItems = new ArrayList<>();
    public ArrayList<String> nuggetIds = new ArrayList<>();
    public ListView listView;
    /**
     * Key of the last notification received, passed to the next fetch so it continues after it;
     * null asks for the first page.
     */
    public String cursor;
    /**
     * Saved list position and pixel offset of the first visible row, reapplied after setupListView
     * replaces the adapter so the list does not jump back to the top.
     */
    public int scrollPosition = 0, scrollOffset = 0;
    /**
     * hasMore turns false once a page comes back with fewer than 10 entries, which stops further
     * loads triggered by scrolling.
     */
    public boolean footerAdded = false, hasMore = true;
    /**
     * Guards against starting a second fetch while one is in flight, since onScroll can fire many
     * times at the end of the list.
     */
    private volatile boolean loading = false;
    public OnFeedInteractionListener listener;

    public NotificationView(Context context) {
        super(context);
    }

    /**
     * The hosting context must implement OnFeedInteractionListener, otherwise construction fails
     * with a RuntimeException before any layout is inflated.
     */
    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if ( !( context instanceof OnFeedInteractionListener) )
        {
            throw new RuntimeException( context.toString()
                    + " must implement OnFeedInteractionListener" );
        }
        else
        {
             listener = (OnFeedInteractionListener)context;
        }

        Helper.clearUnreadNotifications(getContext());

        LayoutInflater.from(context).inflate(LayoutIds.view_notifivation_feed, this, true);
        progressLayout = findViewById(ViewIds.progressBar);
        emptyView = findViewById(ViewIds.emptyList);
        listView = findViewById(ViewIds.list);

        getNotification();
    }

    /**
     * Requests the next page of 10 notifications after cursor and, when it returns, updates
     * empty/progress visibility, advances the cursor and starts building display rows.
     */
    private void getNotification()
    {
        if (loading) {
            return;
        }
        loading = true;
        progressLayout.setVisibility(View.VISIBLE);
        Helper.getNotifications(getContext(),cursor,10).continueWith(new Continuation<List<Notification>, Object>()
        {
            @Override
            public Object then(Task<List<Notification>> task) throws Exception
            {
                // Cleared before the fault check so a failed request does not block every later
                // load.
                loading = false;
                if (task.isFaulted()) {
                    throw task.getError();
                }
                List<Notification> notificationList = task.getResult();
                notifications.addAll(notificationList);

                // Tests the accumulated list rather than this page, so an empty later page leaves
                // the already-shown rows visible.
                if (notifications.size()<=0) {
                    emptyView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE );
                } else {
                    emptyView.setVisibility(View.GONE );
                    progressLayout.setVisibility(View.GONE );
                }

                // After the loop the cursor holds the key of the page's last entry; on an empty
                // page it keeps its old value.
                for (int i = 0; i < notificationList.size(); i++) {
                    cursor = notificationList.get(i).getKey();
                }
                if (notificationList.size() > 0) {
                    loadListItems((ArrayList<Notification>) notificationList);
                }
                // For example, a page of 7 ends paging, while a full page of 10 allows another
                // fetch even if nothing follows.
                if (notificationList.size()<10) {
                    hasMore = false;
                }

                for (Notification notification : notificationList) {
                    nuggetIds.add(notification.getNuggetPayload().getNuggetId());
                }

                return null;
            }
        });

    }
    /**
     * Maps a nugget type to the activity that displays it; the five media types share
     * MediaNuggetActivity and are told apart by the "type" extra. Types not listed, including quiz
     * and tasklist, start nothing.
     */
    public void OnItemSelected(String type, Bundle bundle) {
        switch (type) {

            case "text-only": {
                //user selected a Text only nugget type
                bundle.putString("type", "TXT");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                break;
            }
            case "image-text": {
                //user selected an Image - Text nuggetSelected type, display it in a new Activity
                bundle.putString("type", "IMGTXT");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                break;
            }
            case "image-audio": {
                //user selected a Image - Audio type
                bundle.putString("type", "AI");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                break;
            }
            case "audio-only": {
                //user selected an Audio only type
                bundle.putString("type", "AUD");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                break;
            }
            case "video-only": {
                //user selected a video only type
                bundle.putString("type", "VID");
                getContext().startActivity(new Intent(getContext(), MediaNuggetActivity.class).putExtras(bundle));
                break;
            }
            case "playlist": {
                //user selected a playlist type
                getContext().startActivity(new Intent(getContext(), PlaylistActivity.class).putExtras(bundle));
                break;
            }
            case "youtube": {
                //user selected a youtube type
                getContext().startActivity(new Intent(getContext(), YoutubeNuggetIFrameActivity.class).putExtras(bundle));
                break;
            }
        }
    }

    /**
     * Runs after every page: it rebinds the full row list, restores the saved scroll position, and
     * re-registers the scroll and click listeners.
     */
    public final void setupListView()
    {
        adapter.setNotifications(notificationListItems);
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(scrollPosition, scrollOffset);
        progressLayout.setVisibility(View.GONE);

        // The empty footer view is added only once, since this method runs for every page.
        if (!footerAdded) {
            View view = new View(getContext());
            listView.addFooterView(view);
            footerAdded = true;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 5 plus 6 visible reaching a total of 11 counts as the
                // end. The total includes the footer view.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // End has been reached
                    if (totalItemCount == 0)
                        return;
                    // The scroll position is saved before loading so the rebuild in setupListView
                    // can return to it.
                    scrollPosition = listView.getFirstVisiblePosition();
                    View vView = listView.getChildAt(0);
                    scrollOffset = (vView == null) ? 0 : vView.getTop() - listView.getPaddingTop();
                    if (hasMore) {
                        getNotification();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                NotificationListItem notificationItem = notificationListItems.get(position);
                final Notification notification = notificationItem.getNotification();

                // Only shared-nugget notifications open anything. The nugget and then its author
                // are fetched in sequence, because the author id comes from the same payload and
                // both go into the bundle.
                if (notification.getType().contentEquals("new_nugget_shared")) {
                    Helper.getNugget(getContext(),notification.getNuggetPayload().getNuggetId()).continueWith(new Continuation<Nugget, Object>()
                    {
                        @Override
                        public Object then(Task<Nugget> task) throws Exception
                        {
                            if (task.isFaulted()) {
                                throw task.getError();
                            }
                            final Nugget nugget = task.getResult();
                            Helper.getUser(getContext(), notification.getNuggetPayload().getAuthorId()).continueWith(new Continuation<User, Object>() {
                                @Override
                                public Object then(Task<User> task) throws Exception {
                                    if (task.isFaulted()) {
                                        throw task.getError();
                                    }
                                    User author = task.getResult();

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("nugget", nugget);
                                    bundle.putSerializable("author", author);

                                    // Quiz and tasklist nuggets go to the host's listener; every
                                    // other type is routed by OnItemSelected.
                                    if (!nugget.getType().equals("quiz") && !nugget.getType().equals("tasklist")) {
                                        OnItemSelected(nugget.getType(),bundle);
                                    }else {
                                        listener.nuggetSelected(nugget, author, false,false);
                                    }
                                    scrollPosition = listView.getFirstVisiblePosition();
                                    View vView = listView.getChildAt(0);
                                    scrollOffset = (vView == null) ? 0 : vView.getTop() - listView.getPaddingTop();
                                    return null;
                                }
                            });
                            return null;
                        }
                    });
                }
            }
        });
    }


    /**
     * Converts a page of notifications into display rows, appends them after earlier pages, and
     * rebuilds the list.
     */
    public final void loadListItems(ArrayList<Notification> notificationList)
    {
        Helper.getNotificationListItems(getContext(),notificationList).continueWith(new Continuation<List<NotificationListItem>, Object>()
        {
            @Override
            public Object then(Task<List<NotificationListItem>> task) throws Exception
            {
                if (task.isFaulted())
                {
                    throw task.getError();
                }
                List<NotificationListItem> notificationListItemList = task.getResult();
                notificationListItems.addAll(notificationListItemList);

                setupListView();
                return null;
            }
        });

    }

    /**
     * Callbacks the hosting context must implement; nuggetSelected receives quiz and tasklist
     * nuggets opened from the feed.
     */
    public interface OnFeedInteractionListener
    {
        void nuggetSelected(Nugget nugget, User author, boolean forComment, boolean landingFirst);
        void nuggetLoaded();
    }
}
