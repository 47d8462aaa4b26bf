/*
 * Shows the user's notifications in a RecyclerView with endless scrolling, and opens the nugget
 * behind a tapped entry. Every constructor runs init, which checks the host listener, builds the
 * views and adapter, clears the unread count and fetches the first page. Each page flows through
 * fetchNotifications, then loadListItems, then setToAdapter. The cursor, loading and lastPage
 * fields are shared with the scroll listener to decide when and from where to load next. Clicks
 * come back from the adapter through onNotificationItemClicked, which fetches the nugget and its
 * author and then routes them like NotificationView does.
 */
package com.renrirel.knownuggetssdk.views.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.nugget.MediaNuggetActivity;
import com.renrirel.knownuggetssdk.activities.nugget.PlaylistActivity;
import com.renrirel.knownuggetssdk.activities.nugget.YoutubeNuggetIFrameActivity;
import com.renrirel.knownuggetssdk.modelClasses.Notification;
import com.renrirel.knownuggetssdk.modelClasses.NotificationListItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import app.notifications.NotificationAdapter;

public class NotificationViewV2 extends RelativeLayout implements NotificationAdapter.NotificationClickListener
{

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyView;
    public NotificationAdapter adapter;
    /**
     * Set from the hosting context in init, which throws if the context does not implement this
     * interface.
     */
    public NotificationView.OnFeedInteractionListener listener;
    /**
     * Null until the first load-more. setToAdapter reads it to tell the first page from later
     * ones, so onLoadMore must assign it before fetching.
     */
    public String cursor;
    /**
     * lastPage is set only when a later page comes back empty. A short but non-empty page still
     * allows one more request.
     */
    public boolean lastPage, loading;

    public NotificationViewV2(Context context) {
        super(context);
        init(context, null);
    }

    public NotificationViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NotificationViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The listener check comes first, so a host that does not implement it fails before anything
     * is inflated. findViews must precede setupRecycler, which uses recyclerView.
     */
    public final void init(Context context, AttributeSet attrs)
    {
        if ( !( context instanceof NotificationView.OnFeedInteractionListener) )
        {
            throw new RuntimeException( context.toString() + " must implement OnFeedInteractionListener" );
        }
        else
        {
            listener = (NotificationView.OnFeedInteractionListener)context;
        }

        LayoutInflater.from(getContext()).inflate(LayoutIds.view_notification_v2, this, true);

        findViews();
        setupRecycler();
        Helper.clearUnreadNotifications(getContext());
        progressBar.setVisibility(View.VISIBLE);
        fetchNotifications(null);
    }

    /**
     * The parameter shadows the cursor field. A null value requests the first page of 10, and any
     * failure, cancellation or null result only hides the progress bar.
     */
    public final void fetchNotifications(String cursor) {
        Helper.getNotifications(getContext(),cursor,10).continueWith(new Continuation<List<Notification>, Object>()
        {
            @Override
            public Object then(Task<List<Notification>> task) throws Exception
            {
                if (task.isFaulted() || task.isCancelled() || task.getResult() == null) {
                    onLoadFailed();
                    return null;
                }
                List<Notification> notificationList = task.getResult();
                loadListItems((ArrayList<Notification>) notificationList);

                return null;
            }
        });
    }

    /**
     * Converts a page of notifications into display rows; failures take the same path as a failed
     * fetch.
     */
    public final void loadListItems(ArrayList<Notification> notificationList)
    {
        Helper.getNotificationListItems(getContext(),notificationList).continueWith(new Continuation<List<NotificationListItem>, Object>()
        {
            @Override
            public Object then(Task<List<NotificationListItem>> task) throws Exception
            {
                if (task.isFaulted() || task.isCancelled() || task.getResult() == null){
                    onLoadFailed();
                    return null;
                }
                List<NotificationListItem> notificationListItems = task.getResult();
                setToAdapter(notificationListItems);
                return null;
            }
        });

    }

    /**
     * Resetting loading lets the scroll listener retry a failed page. lastPage stays unchanged.
     */
    private void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        loading = false;
    }

    /**
     * Maps a nugget type to its display activity; the five media types share MediaNuggetActivity
     * and differ only in the "type" extra. Unlisted types start nothing.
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
     * A null cursor means this is the first page: rows replace the adapter's contents, or the
     * empty message appears. Later pages swap the loading footer for the new rows and re-add it at
     * the end, and an empty later page marks the feed finished.
     */
    private void setToAdapter(List<NotificationListItem> notificationListItems) {
        progressBar.setVisibility(View.GONE);
        if (cursor == null) {
            if (notificationListItems.isEmpty()) {
                showEmpty();
            } else {
                showList();
                // The loading footer follows the first page so a spinner shows at the bottom while
                // the next page loads.
                adapter.setNotifications(notificationListItems);
                adapter.addLoadingFooter();
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.removeLoadingFooter();
            if (!notificationListItems.isEmpty()) {
                loading = false;
                adapter.addNotifications(notificationListItems);
                adapter.addLoadingFooter();
            } else {
                // loading is reset on both branches so isLoading does not keep the scroll listener
                // blocked.
                loading = false;
                lastPage = true;
            }
        }
    }


    public final void findViews() {
        recyclerView = findViewById(ViewIds.rvList);
        progressBar = findViewById(ViewIds.progressBar);
        emptyView = findViewById(ViewIds.tvEmptyList);
    }

    public final void setupRecycler() {
        adapter = new NotificationAdapter();
        adapter.setListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The scroll listener asks isLastPage and isLoading before calling onLoadMore, which marks
        // a load in progress and continues from the key of the adapter's last notification.
        recyclerView.addOnScrollListener(new EndlessScrollListener(manager) {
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
                loading = true;
                cursor = adapter.getLastNotificationKey();
                fetchNotifications(cursor);
            }
        });
    }

    /**
     * Only shared-nugget notifications act. The nugget is fetched, then its author from the same
     * payload, and a failed or cancelled step silently stops the chain.
     */
    @Override
    public void onNotificationItemClicked(NotificationListItem item, int position) {
        if (item.getNotification().getType().contentEquals("new_nugget_shared")) {
            Helper.getNugget(getContext(),item.getNotification().getNuggetPayload().getNuggetId()).continueWith(new Continuation<Nugget, Object>()
            {
                @Override
                public Object then(Task<Nugget> task) throws Exception
                {
                    if (task.isFaulted() || task.isCancelled() || task.getResult() == null) {
                        return null;
                    }
                    final Nugget nugget = task.getResult();
                    Helper.getUser(getContext(), item.getNotification().getNuggetPayload().getAuthorId()).continueWith(new Continuation<User, Object>() {
                        @Override
                        public Object then(Task<User> task) throws Exception {
                            if (task.isFaulted() || task.isCancelled()) {
                                return null;
                            }
                            User author = task.getResult();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("nugget", nugget);
                            bundle.putSerializable("author", author);

                            // Quiz and tasklist nuggets go to the host listener; all others go
                            // through OnItemSelected.
                            if (!nugget.getType().equals("quiz") && !nugget.getType().equals("tasklist")) {
                                OnItemSelected(nugget.getType(),bundle);
                            }else {
                                listener.nuggetSelected(nugget, author, false,false);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });
        }
    }

    public final void showList() {
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Hides the list and shows the no-notifications text; only the first page, when empty, calls
     * this.
     */
    public final void showEmpty() {
        recyclerView.setVisibility(GONE);

        emptyView.setText(StringResources.no_notifications);
        emptyView.setVisibility(VISIBLE);
    }

    public interface OnFeedInteractionListener
    {
        void nuggetSelected(Nugget nugget, User author, boolean forComment, boolean landingFirst);
        void nuggetLoaded();
    }
}
