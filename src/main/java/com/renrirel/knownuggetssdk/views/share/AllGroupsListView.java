/*
 * Shows a selectable, name-sorted list of groups the current user may share to, with a progress
 * indicator, a ten-second timeout message and a no-groups text. Construction inflates the layout,
 * binds views, sets up the RecyclerView and starts loading at once. Super admins get every group
 * in one call. Other users first get group keys from the access list and then each group by key,
 * and the list is redrawn as each one arrives. The shared Handler carries the timeout, which each
 * completion path cancels, and search text posted through EventBus by the share screen filters the
 * adapter while the view is attached.
 */
package com.renrirel.knownuggetssdk.views.share;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import groups.GroupListAdapter;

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

public class AllGroupsListView extends RelativeLayout implements View.OnClickListener {

    public LinearLayout progressLayout;
    public RecyclerView groupsRecyclerView;
    /**
     * Created on the first non-empty result and null until then, so filtering and
     * getSelectedGroups treat null as nothing loaded yet.
     */
    public GroupListAdapter adapter;
    public TextView noGroupsText;
    /**
     * Bound to the Looper of the thread that constructs the view; it carries only the timeout
     * runnable, which is why cancelTimeout can clear every message on it.
     */
    public Handler handler = new Handler();

    public AllGroupsListView(Context context) {
        super(context);
        initView(context,null);
    }

    public AllGroupsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public AllGroupsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * Getting all the groups associated with the SuperAdmin and
     * If the current user is not a SAdmin then the ACL is checked and the accessible
     * GroupKeys are fetched, and the GroupKeys are then used to fetch the corresponding
     * Group Objects
     */
    private void getAllGroups() {
        // Progress is shown and the timeout armed before either request starts; each result path
        // below cancels the timeout and hides progress.
        showProgress();
        startTimeout();
        if(SessionHelper.getCurrentUser(getContext()).isIsSuperAdmin()) {
            Helper.getGroups(getContext()).continueWith(new Continuation<List<Group>, Object>() {
                @Override
                public Object then(Task<List<Group>> task) {
                    cancelTimeout();
                    hideProgress();
                    // When task.isCancelled() or task.isFaulted() is true, a toast is shown and the list is left as
                    // it was.
                    if(task.isCancelled() || task.isFaulted()) {
                        showToast(getContext().getString(StringResources.error_occured));
                    } else {
                        setAdapter(task.getResult());
                    }
                    return null;
                }
            });
        } else {
            // Shared accumulator for the per-key lookups. With keys [a, b, c] the list is shown
            // with one group, then two, then three, in completion order and re-sorted each time.
            final ArrayList<Group> list = new ArrayList<Group>();
            Helper.getACLgroups(getContext()).continueWith(new Continuation<ArrayList<String>, Object>() {
                @Override
                public Object then(Task<ArrayList<String>> task) {
                    // A failed key fetch is reported in the no-groups text rather than a toast;
                    // showNoGroups sets its default text first and this error text replaces it.
                    if(task.isCancelled() || task.isFaulted()) {
                        cancelTimeout();
                        hideProgress();
                        showNoGroups();
                        noGroupsText.setText(StringResources.error_occured);
                    } else if(task.getResult()!=null && !task.getResult().isEmpty()) {
                        for(String groupKey : task.getResult()) {
                            Helper.getGroup(getContext(), groupKey).continueWith(new Continuation<Group, Object>() {
                                @Override
                                public Object then(Task<Group> task) {
                                    // A lookup that returns null adds nothing but still redraws,
                                    // which shows the no-groups text if no group has arrived yet.
                                    cancelTimeout();
                                    hideProgress();
                                    if(task.getResult()!=null) {
                                        list.add(task.getResult());
                                    }
                                    setAdapter(list);
                                    return null;
                                }
                            });
                        }

                    } else {
                        // Reached when the key list is null or empty.
                        cancelTimeout();
                        hideProgress();
                        showNoGroups();
                        noGroupsText.setText(StringResources.no_groups_found);
                    }
                    return null;
                }
            });
        }

    }

    private void getMyAccessGroups() {
        showProgress();
        startTimeout();

    }

    /**
     * Sorts the given list in place with String.compareTo, so ordering is case-sensitive and the
     * caller's list is reordered; null or empty input shows the no-groups text instead. The
     * adapter is built once as selectable, and later calls only swap its data and notify it.
     */
    private void setAdapter(List<Group> groups) {
        if(groups != null && !groups.isEmpty()) {
            Collections.sort(groups, new Comparator<Group>() {
                @Override
                public int compare(Group group, Group t1) {
                    return group.getName().compareTo(t1.getName());
                }
            });
            showList();
            if(adapter == null) {
                adapter = new GroupListAdapter();
                adapter.setSelectable(true);
                adapter.setGroups(groups);
                groupsRecyclerView.setAdapter(adapter);
            } else {
                adapter.setGroups(groups);
                adapter.notifyDataSetChanged();
            }
        } else {
            showNoGroups();
            noGroupsText.setText(StringResources.no_groups_found);
        }
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Returns a new empty list when no groups have loaded and no adapter exists yet.
     */
    public List<String> getSelectedGroups() {
        if(adapter!=null) {
            return adapter.getSelectedKeys();
        }
        return new ArrayList<>();
    }

    /**
     * Views must be bound before the RecyclerView setup and before getAllGroups uses
     * progressLayout and noGroupsText.
     */
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.view_groups_list, this, true);
        bindViews(view);
        setupListeners();
        setupRecyclerView();
        getAllGroups();
    }

    public final void setupRecyclerView() {
        groupsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),    LinearLayoutManager.VERTICAL);
        groupsRecyclerView.addItemDecoration(divider);

    }

    public final void setupListeners() {
    }

    public final void bindViews(View view) {
        progressLayout = view.findViewById(ViewIds.llProgress);
        groupsRecyclerView = view.findViewById(ViewIds.rvGroupsList);
        noGroupsText = view.findViewById(ViewIds.tvNoGroupsFound);
    }

    public final void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    public final void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public final void clearSearch() {
    }

    /**
     * Passing null removes every pending callback and message on the handler, so this cancels the
     * timeout whichever runnable was posted.
     */
    public final void cancelTimeout() {
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * After 10000 ms without a result, the list is hidden and the could-not-reach-server text is
     * shown.
     */
    public final void startTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelTimeout();
                hideProgress();
                showNoGroups();
                noGroupsText.setText(StringResources.couldnot_reach_server_msg);
            }
        },10000);
    }

    public final void showList() {
        groupsRecyclerView.setVisibility(View.VISIBLE);
        noGroupsText.setVisibility(View.GONE);
    }

    /**
     * Always resets the text to no-groups; callers that need another message set it after calling
     * this.
     */
    public final void showNoGroups() {
        groupsRecyclerView.setVisibility(View.GONE);
        noGroupsText.setVisibility(View.VISIBLE);
        noGroupsText.setText(StringResources.no_groups_found);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus delivery is tied to window attachment, so search events posted while the view
        // is detached are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ViewIds.ivClear) {
            clearSearch();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextChange(TextChangedEvent textChangedEvent) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAfterTextChange(AfterTextChangeEvent afterTextChangeEvent) {
        // Acts only when the event type equals the groups tab title, ignoring case. The share
        // screen sets the type to the current page title, so typing on the users tab does not
        // filter groups. The text is lowercased with the default locale before filtering.
        if(afterTextChangeEvent.getType().equalsIgnoreCase(getContext().getString(StringResources.groups))) {
            String lowerCase = afterTextChangeEvent.getText().toLowerCase(Locale.getDefault());
            if(adapter!=null) {
                adapter.getFilter().filter(lowerCase);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditorAction(EditorActionEvent editorActionEvent) {
        // Same filtering as onAfterTextChange, triggered by the keyboard search action.
        if(editorActionEvent.getType().equalsIgnoreCase(getContext().getString(StringResources.groups))) {
            String lowerCase = editorActionEvent.getText().toLowerCase(Locale.getDefault());
           if(adapter!=null) {
                adapter.getFilter().filter(lowerCase);
            }

        }

    }

}
