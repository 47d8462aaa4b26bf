/*
 * Shows a list of users with a progress indicator, an empty or error message and an optional
 * open-shift checkbox. The view is usable only after initialize has inflated the layout, bound the
 * child views and set up the RecyclerView. setAdapter then keeps users with a first name, sorts
 * them by full name and gives them to a UsersListAdapter that is created once and reused. While
 * attached to a window the view is registered on the default EventBus, and search text events of
 * the users type are passed, lowercased, to the adapter's filter. Checking the open-shift box dims
 * the list and blocks its touches through RecyclerViewDisabler.
 */
package com.renrirel.knownuggetssdk.views.share;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.views.share.adpaters.UsersListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.AfterTextChangeEvent;
import events.EditorActionEvent;
import events.TextChangedEvent;

public class UsersListView extends RelativeLayout implements View.OnClickListener {

    /**
     * These child views are null until initialize calls bindViews, so showList, showNoUsers and
     * the progress methods must not run before that.
     */
    public LinearLayout progressLayout;
    public RecyclerView recyclerView;
    public TextView noUsersView;

    /**
     * Created by the first setAdapter call with a non-empty list and then reused; the event
     * handlers and getters check it for null.
     */
    public UsersListAdapter adapter;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view; it
     * holds only the delayed timeout runnable, which cancelPendingCallbacks removes.
     */
    public Handler handler = new Handler();
    public LinearLayout openShiftLayout;
    public CheckBox openShiftCheckBox;
    /**
     * Passed to the adapter as its singleSelection flag on every setAdapter call.
     */
    public boolean isOpenShiftEnabled = false;

    /**
     * All three constructors go through initViews, which does nothing, so the real setup is left
     * to initialize.
     */
    public UsersListView(Context context) {
        super(context);
        initViews(context, null);
    }

    public UsersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public UsersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
    }

    public final void clearSearch() {

    }

    public final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        noUsersView.setVisibility(View.GONE);
    }

    public final void showNoUsers() {
        recyclerView.setVisibility(View.GONE);
        noUsersView.setVisibility(View.VISIBLE);
        noUsersView.setText(StringResources.no_users_found);
    }

    /**
     * Keeps users whose getFirstName(false) is non-null and non-empty; the last name decides only
     * which branch runs, not whether the user is kept. With isSupervisor true, only users flagged
     * as supervisors pass. Example: A ("Ann", ""), B ("", "Lee") and C ("Bo", "Ng", supervisor)
     * give [A, C] for false and [C] for true. Null or empty input returns a new empty list.
     */
    public static ArrayList<User> removeUsersWithEmptyFirstAndLastName(List<User> users, boolean isSupervisor) {
        ArrayList<User> filteredUsers = new ArrayList<>();
        if (users == null || users.isEmpty()) {
            return filteredUsers;
        }
        for (User user : users) {
            if (user.getFirstName(false) != null && user.getLastName(false) != null && !user.getFirstName(false).isEmpty() && !user.getLastName(false).isEmpty()) {
                if (isSupervisor && user.isIsSupervisor()) {
                    filteredUsers.add(user);
                } else if (!isSupervisor) {
                    filteredUsers.add(user);
                }
            } else if (user.getFirstName(false) != null && !user.getFirstName(false).isEmpty()) {
                if (isSupervisor && user.isIsSupervisor()) {
                    filteredUsers.add(user);
                } else if (!isSupervisor) {
                    filteredUsers.add(user);
                }
            }
        }
        return filteredUsers;
    }

    public final void hideProgress() {
        progressLayout.setVisibility(GONE);
    }

    /**
     * A null token removes every pending runnable and message, including the timeout posted by
     * showTimeoutError.
     */
    public final void cancelPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void showProgress() {
        progressLayout.setVisibility(VISIBLE);
    }

    // Shows the server error if nothing cancels this within 10 seconds
    public final void showTimeoutError() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears anything else still queued on the shared handler before the error state
                // is shown.
                cancelPendingCallbacks();
                hideProgress();
                showNoUsers();
                // showNoUsers has just set the no-users text, so the server message must be set
                // after it to be the one that stays.
                noUsersView.setText(StringResources.couldnot_reach_server_msg);
            }
        }, 10000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAfterTextChange(AfterTextChangeEvent textChangeEvent) {

        // Only events whose type equals the users string resource, ignoring case, are handled, so
        // other search fields on the same bus do not filter this list. The adapter's Filter runs
        // its matching off the main thread and publishes the result back on it.
        if (textChangeEvent.getType().equalsIgnoreCase(getContext().getString(StringResources.users))) {
            String text = textChangeEvent.getText().toLowerCase(Locale.getDefault());
            if (adapter != null)
                adapter.getFilter().filter(text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditorAction(EditorActionEvent incidentTextHolder) {
        // Handled in the same way as onAfterTextChange, so submitting the search from the keyboard
        // applies the same filter.
        if (incidentTextHolder.getType().equalsIgnoreCase(getContext().getString(StringResources.users))) {
            String text = incidentTextHolder.getText().toLowerCase(Locale.getDefault());
            if (adapter != null)
                adapter.getFilter().filter(text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextChange(TextChangedEvent newTaskListHolder) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach pairs the two calls, so the subscriber
        // methods receive events only while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public final void bindViews(View view) {
        progressLayout = view.findViewById(ViewIds.llProgress);
        recyclerView = view.findViewById(ViewIds.rvUsersList);
        noUsersView = view.findViewById(ViewIds.tvNoUsersFound);
        openShiftLayout = view.findViewById(ViewIds.llOpenShift);
        openShiftCheckBox = view.findViewById(ViewIds.cbOpenShift);

    }

    private void getAllUsers() {
        showProgress();
        showTimeoutError();
    }

    public final void prepareViews() {

    }

    public void initialize(boolean isOpenShiftEnabled) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the returned view is this layout itself, so bindViews searches
        // the newly added children.
        View view = inflater.inflate(LayoutIds.view_users_list, this, true);
        bindViews(view);
        prepareViews();
        setupRecyclerView();
        // Stored before any setAdapter call, which reads it when it hands users to the adapter.
        this.isOpenShiftEnabled = isOpenShiftEnabled;
        if (isOpenShiftEnabled) {
            openShiftLayout.setVisibility(VISIBLE);
        } else {
            openShiftLayout.setVisibility(GONE);
        }

        // A single instance is kept so that removeOnItemTouchListener removes the same object that
        // addOnItemTouchListener added.
        final RecyclerView.OnItemTouchListener disabler = new RecyclerViewDisabler();

        openShiftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // When checked, the list is dimmed to 40% and both view clicks and item
                    // touches are blocked. The adapter flag is read in onBindViewHolder, so it
                    // takes effect when rows are next bound.
                    recyclerView.setAlpha(0.4f);
                    recyclerView.setClickable(false);
                    recyclerView.setEnabled(false);
                    recyclerView.addOnItemTouchListener(disabler);
                    if (adapter != null)
                        adapter.setCheckBokClickable(false);
                } else {
                    recyclerView.removeOnItemTouchListener(disabler);
                    recyclerView.setAlpha(1.0f);
                    recyclerView.setClickable(true);
                    recyclerView.setEnabled(true);
                    if (adapter != null)
                        adapter.setCheckBokClickable(true);
                }
            }
        });
    }

    /**
     * Returns false until setAdapter has created an adapter, whatever the checkbox shows.
     */
    public boolean isOpenShiftSelected(){
        if (adapter!=null){
            return openShiftCheckBox.isChecked();
        } else {
            return false;
        }
    }

    // Swallows every touch so the list can't be interacted with
    public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Returning true claims every gesture, so the rows never receive touches, and
            // onTouchEvent then gets the stream and drops it.
            return true;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

    }



    public final void setupRecyclerView() {
        // A vertical linear list; each call adds one more divider decoration.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void setAdapter(List<User> users) {
        // Null or empty input shows the no-users message and leaves any existing adapter and its
        // data as they were.
        if (users == null || users.isEmpty()) {
            showNoUsers();
            noUsersView.setText(StringResources.no_users_found);
            return;
        }
        // Passing false keeps every user with a first name, supervisor or not. The result is a new
        // list, so sorting it leaves the caller's list in its own order.
        ArrayList<User> supervisors = removeUsersWithEmptyFirstAndLastName(users, false);
        Collections.sort(supervisors, new Comparator<User>() {
            @Override
            public int compare(User t1, User t2) {
                // Compares "first last" while ignoring case; for example "ann lee" sorts before
                // "Bo Ng".
                return (t1.getFirstName() + " " + t1.getLastName()).compareToIgnoreCase(t2.getFirstName() + " " + t2.getLastName());
            }
        });

        showList();
        // The first call creates the adapter and attaches it. Later calls replace its data and
        // notify it, so the event handlers keep filtering the same adapter.
        if (adapter == null) {
            adapter = new UsersListAdapter();
            adapter.setSelectable(true);
            adapter.setUsers(supervisors,isOpenShiftEnabled);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setUsers(supervisors,isOpenShiftEnabled);
            adapter.notifyDataSetChanged();
        }

    }

    public List<String> getSelectedUsers() {
        if (adapter != null) {
            return adapter.getSelectedUsers();
        }
        // Before any adapter exists, a new empty list is returned.
        return new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.ivClear) {
            clearSearch();
        }
    }
}
