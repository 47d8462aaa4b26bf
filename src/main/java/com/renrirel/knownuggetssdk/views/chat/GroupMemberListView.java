/*
 * Lists users as chat candidates, overlays the signed-in user's recent chats from Firebase
 * Realtime Database, and reports a tapped user to the hosting Context, which init requires to
 * implement GroupMemberSelectListener. setGroupList wraps the given users into allChats, sorted by
 * name. addRecentChatListener then attaches chatsListener to the recent-contacts node. Each
 * snapshot is matched against allChats by user key into matchedChats, ordered newest first, and
 * that list becomes the one shown. Typing in the search field switches the adapter back to
 * allChats and filters it. Matching reads allChats, so users must be set before snapshots arrive;
 * the listener is removed when the view is detached.
 */
package com.renrirel.knownuggetssdk.views.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrirel.knownuggetssdk.ColorResources;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.customViews.EmptyRecyclerView;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.BubbleEvent;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.modelClasses.chat.RecentChat;
import com.renrirel.knownuggetssdk.modelClasses.chat.RecentChatData;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import org.greenrobot.eventbus.EventBus;

import recentchat.GroupMemberAdapter;

import app.touch.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupMemberListView extends RelativeLayout {

    public EmptyRecyclerView recyclerView;
    public EditText searchEditText;
    public CardView progressCard;
    public TextView emptyText;
    public TextView pullRefreshIndicator;

    public GroupMemberSelectListener listener;
    public List<User> users = new ArrayList<>();
    /**
     * Selects between the two branches of the row click handler, and both branches behave the
     * same.
     */
    public boolean usersOnly;

    /**
     * This single adapter backs every list shown; setAdapter swaps its data between allChats and
     * matchedChats.
     */
    public GroupMemberAdapter contactAdapter = new GroupMemberAdapter();
    public GroupMemberAdapter recentAdapter = new GroupMemberAdapter();
    public List<Group> groups = new ArrayList<>();
    /**
     * Holds one RecentChatData per user passed to setUsers, kept sorted by lowercase name. Entries
     * are only ever added, so repeated calls append more entries.
     */
    public ArrayList<RecentChatData> allChats = new ArrayList<>();
    /**
     * The subset of allChats that has a recent chat attached. chatsListener clears it before each
     * rebuild, and its entries are the same objects that allChats holds.
     */
    public ArrayList<RecentChatData> matchedChats = new ArrayList<>();
    public DatabaseReference recentChatsRef;
    public Handler handler = new Handler();
    public boolean pending = false;

    // Constructors
    public GroupMemberListView(Context context) {
        super(context);
        init(context, null);
    }

    public GroupMemberListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GroupMemberListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // Listener interface
    public interface GroupMemberSelectListener {
        void onContactSelected(User contact);
    }

    /**
     * Requires a signed-in user id. An empty id, or the value "foo" in any letter case, stops here
     * with a toast and attaches no listener.
     */
    public void addRecentChatListener(Context context) {
        String userId = Helper.getUser(context).getUid();
        String organizationId = SessionHelper.getOrganization(context);

        if (userId.isEmpty() || userId.equalsIgnoreCase("foo")) {
            hideProgress();
            showToast(getContext().getString(StringResources.error_retrieving_data));
            return;
        }

        DatabaseReference databaseReference = FirebaseDatabase
                .getInstance(KnowNuggetsSDK.getInstance().getAppInstance(context))
                .getReference();

        // For example, organization "org1" and user "u1" give the path
        // clientOrganizations/org1/chat/recentContacts/u1.
        recentChatsRef = databaseReference
                .child("clientOrganizations")
                .child(organizationId)
                .child("chat")
                .child("recentContacts")
                .child(userId);

        // keepSynced keeps this node cached locally, so the listener can be served from the cache
        // while offline.
        recentChatsRef.keepSynced(true);
        // Each call registers chatsListener on a new reference, but removeChatsListener only
        // detaches it from the most recent recentChatsRef.
        recentChatsRef.addValueEventListener(chatsListener);
    }

    /**
     * The argument is not read. Like the search watcher, this resets the adapter to allChats and
     * filters by the field's current lowercased text.
     */
    public void afterTextChanged( String newText) {
        setAdapter(allChats);
        String filterText = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
        GroupMemberAdapter adapter = contactAdapter;

        if (adapter != null) {
            adapter.getFilter().filter(filterText);
        }
    }

    public final void hideProgress() {
        progressCard.setVisibility(GONE);
    }

    public final void init(Context context, AttributeSet attrs) {
        // The check runs before inflating, so a host without the listener fails at construction
        // with a message that names the context.
        if (!(context instanceof GroupMemberSelectListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement GroupMemberSelectListener");
        }

        listener = (GroupMemberSelectListener) context;
        View rootView = LayoutInflater.from(getContext())
                .inflate(LayoutIds.view_group_member_list, this, true);
        bindViews(rootView);

        setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.knColorWhite));
        addSearchListener();
        setupRecyclerView();
    }

    public final void handleRefreshIntent(Intent data) {
        // Only a true "refresh_view" extra counts. onRefreshRequested only shows the progress card
        // and fetches nothing by itself.
        if (data != null && data.getBooleanExtra("refresh_view", false)) {
            onRefreshRequested();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only request code 551 is handled; other codes are ignored even with RESULT_OK.
        switch (requestCode) {
            case 551:
                handleRefreshIntent(data);
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the Firebase listener stops snapshot callbacks from touching this view after
        // it leaves the window.
        removeChatsListener();
    }

    public final void bindViews(View rootView) {
        progressCard = rootView.findViewById(ViewIds.cvProgress);
        recyclerView = rootView.findViewById(ViewIds.rvContactsList);
        searchEditText = rootView.findViewById(ViewIds.etSearchContacts);
        emptyText = rootView.findViewById(ViewIds.tvNoUsersFound);
        pullRefreshIndicator = rootView.findViewById(ViewIds.tvPullRefreshIndicator);

        emptyText.setText(getContext().getString(StringResources.no_user_found));
        recyclerView.setEmptyView(emptyText);
    }

    public final void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches recent chats to allChats entries whose recentChatId (the user key) equals the
     * chat's userId, and collects those entries in matchedChats. For example, allChats for keys A,
     * B and C, with recent chats for C at time 100 and A at time 300, give [A, C] after the sort.
     * The loops are nested, so the cost grows with both list sizes.
     */
    public final void processChats(List<RecentChat> recentChatList) {
        if (allChats != null && !allChats.isEmpty()) {
            if (recentChatList != null && !recentChatList.isEmpty()) {

                for (int i = 0; i < allChats.size(); i++) {

                    for (int j = 0; j < recentChatList.size(); j++) {
                        // An entry without a key cannot match, and one verbose log line is written
                        // for each recent chat it is compared with.
                        if (allChats.get(i).getRecentChatId() != null) {
                            if (allChats.get(i).getRecentChatId().equals(recentChatList.get(j).getUserId())) {
                                allChats.get(i).setRecentChat(recentChatList.get(j));
                                matchedChats.add(allChats.get(i));
                            }
                        } else {
                            Log.v("Chat invalid user", "" + allChats.get(i).getUser().getKey());
                        }
                    }
                }

                // The bubble event is posted only when recentChatList is non-empty, and it reports
                // whether any matched chat is unseen. Any exception is printed so that the sort
                // and adapter update below still run.
                try {
                    if (recentChatList.size() > 0) {
                        if (hasUnseenChats(matchedChats)) {
                            EventBus.getDefault()
                                    .post(new BubbleEvent("CHAT", true));
                        } else {
                            EventBus.getDefault()
                                    .post(new BubbleEvent("CHAT", false));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Sorts by createdAt in descending order, so a chat at 300 comes before one at 100. Every
        // entry here has a recent chat attached, because only matched entries are added.
        Collections.sort(matchedChats, new Comparator<RecentChatData>() {
            @Override
            public int compare(RecentChatData recentChatData, RecentChatData t1) {
                Date date1 = new Date(recentChatData.getRecentChat().getCreatedAt());
                Date date2 = new Date(t1.getRecentChat().getCreatedAt());
                return date2.compareTo(date1);
            }
        });

        setAdapter(matchedChats);
    }

    /**
     * A null list changes nothing. Each user becomes a "user" entry keyed by its user key, which
     * lets processChats match it to recent chats. Lowercasing before compareTo makes "bob" sort
     * before "Carl".
     */
    private void setUsers(ArrayList<User> users) {
        if (users != null) {
            for (User user : users) {
                RecentChatData chatData = new RecentChatData();
                chatData.setUser(user);
                chatData.setType("user");
                chatData.setRecentChatId(user.getKey());
                allChats.add(chatData);
            }

            Collections.sort(allChats, new Comparator<RecentChatData>() {
                @Override
                public int compare(RecentChatData recentChatData, RecentChatData t1) {
                    return recentChatData.getName().toLowerCase().compareTo(t1.getName().toLowerCase());
                }
            });

            setAdapter(allChats);
        }
    }

    /**
     * Returns true at the first chat whose status equals "unseen" in any letter case; an empty
     * list gives false.
     */
    public final boolean hasUnseenChats(ArrayList<RecentChatData> matchedChats) {
        for (RecentChatData recentChatData : matchedChats) {
            if (recentChatData.getRecentChat().getStatus().equalsIgnoreCase("unseen")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-null empty list only reveals emptyText. A null list falls through to setUsers, which
     * ignores it.
     */
    public void setGroupList(ArrayList<User> users) {
        if (users != null && users.isEmpty()) {
            emptyText.setVisibility(VISIBLE);
        } else {
            setUsers(users);
        }
    }

    public final void cancelPendingCallbacks() {
        if (handler != null) {
            // A null token removes every queued callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void removeChatsListener() {
        if (recentChatsRef != null && chatsListener != null) {
            recentChatsRef.removeEventListener(chatsListener);
        }
    }

    /**
     * contactAdapter is reused for both lists, so rows and clicks always refer to whichever list
     * was passed last.
     */
    private void setAdapter(ArrayList<RecentChatData> chatList) {
        showList();
        contactAdapter.setShowChats(true);
        contactAdapter.setChats(true, chatList);
        recyclerView.setAdapter(contactAdapter);
    }

    public final void onRefreshRequested() {
        showProgress();
    }

    public final void showProgress() {
        progressCard.setVisibility(VISIBLE);
    }

    public final void addSearchListener() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the clearing done by chatsListener, switches the view back
                // to allChats before filtering. A non-empty search therefore covers all users, not
                // just recent chats.
                setAdapter(allChats);
                String filterText = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                GroupMemberAdapter adapter = contactAdapter;

                if (adapter != null) {
                    adapter.getFilter().filter(filterText);
                }
            }
        });
    }

    public final void showList() {
        recyclerView.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
    }

    public final void showSearchPrompt() {
        recyclerView.setVisibility(GONE);
        emptyText.setVisibility(VISIBLE);
        emptyText.setText(StringResources.search_users_to_start_chat);
    }

    public final void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(
                getContext(),
                recyclerView,
                new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Both branches read the tapped row from contactAdapter. They pass its
                        // user on only when the row is non-null, a listener is set and the row's
                        // type is "user".
                        if (usersOnly) {
                            GroupMemberAdapter adapter = contactAdapter;
                            if (adapter != null) {
                                RecentChatData chatData = (RecentChatData) adapter.getItem(position);
                                RecentChatData finalChatData = chatData;
                                if (chatData != null && listener != null
                                        && chatData.getType().equals("user")) {
                                    listener.onContactSelected(finalChatData.getUser());
                                }
                            }
                        } else {
                            GroupMemberAdapter adapter = contactAdapter;
                            if (adapter!= null) {
                                RecentChatData chatData = (RecentChatData) adapter.getItem(position);
                                if (chatData!= null && listener != null
                                        && chatData.getType().equals("user")) {
                                    listener.onContactSelected(chatData.getUser());
                                }
                            }
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                        //empty
                    }
                }
        ));
    }

    /**
     * Clears all pending handler callbacks, then hides the pull-to-refresh indicator if it is
     * bound.
     */
    class CancelPendingRunnable implements Runnable {


        @Override
        public void run() {
            cancelPendingCallbacks();
            View indicator = pullRefreshIndicator;
            if (indicator != null) {
                indicator.setVisibility(GONE);
            }
        }
    }

    public ValueEventListener chatsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            // The search is cleared first so that the watcher's reset to allChats happens before
            // processChats installs matchedChats. The fresh recent list is then what stays shown.
            searchEditText.setText("");

            List<RecentChat> chatList = new ArrayList<>();
            // A null value means the node has no recent chats. The progress is hidden and a search
            // prompt replaces the list, and matchedChats is left as it was.
            if (dataSnapshot.getValue() != null) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    RecentChat recentChat = snapshot.getValue(RecentChat.class);
                    if (recentChat != null) {
                        // The child key is stored as userId, which processChats compares with each
                        // entry's user key.
                        recentChat.setUserId(snapshot.getKey());
                        chatList.add(recentChat);
                    }
                }
                matchedChats.clear();
                processChats(chatList);
                hideProgress();
            } else {
                hideProgress();
                showSearchPrompt();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            // Only the progress card is hidden; the list keeps whatever it was showing.
            hideProgress();
        }
    };
}
