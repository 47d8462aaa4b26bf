/*
 * Builds a share screen with a toolbar, a search field and a ViewPager holding a users tab and,
 * unless creating a shift, a groups tab; on send, the selections go to the hosting activity
 * through ShareViewListener. The constructors inflate nothing: the activity must call initialize,
 * which checks the listener, inflates the layout, reads mode flags from the launching intent,
 * builds the pager and, when an intent exists, listens to the user's recent share contacts in
 * Firebase. Recent contacts and users picked in UserSearchActivity are merged by key into
 * selectedUsers and pushed to the pager. Search text is posted through EventBus, tagged with the
 * current tab title.
 */
package com.renrirel.knownuggetssdk.views.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import bolts.Task;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.ShareActivity;
import com.renrirel.knownuggetssdk.activities.userSearch.UserSearchActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.utils.Config;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.SessionHelper;

import app.share.SharePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.AfterTextChangeEvent;
import events.EditorActionEvent;
import events.TextChangedEvent;

public class ShareView extends RelativeLayout implements View.OnClickListener {
    
    public Toolbar toolbar;
    public TextView toolbarTitle, sendButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Activity activity;
    public ImageView clearButton;
    public EditText searchField;
    public SharePagerAdapter pagerAdapter;
    /**
     * Time of the last accepted send tap, from SystemClock.elapsedRealtime, used for the
     * one-second debounce in onClick.
     */
    public long lastClickTime = 0;
    /**
     * Index of the selected tab, updated by the tab listener; search events and the user-search
     * shortcut look up its page title.
     */
    public int currentTab = 0;
    /**
     * Request code used to start UserSearchActivity; onActivityResult handles only results that
     * carry it.
     */
    public static int userSearchRequestCode = 121;
    public ShareViewListener listener;
    public boolean isIssueCreate, isFromTask,isAutoShare;
    public Bundle taskBundle;
    public String taskName = "";
    public boolean isShiftCreation;
    private Query recentQuery;
    private ChildEventListener recentListener;
    /**
     * True while recentListener is registered on recentQuery; the attach and detach hooks use it
     * so the listener is added and removed once each.
     */
    private boolean recentListenerAttached;

    public ShareView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Casts the context to ShareActivity, so the view must be inflated by that activity; most
     * callers wrap the call in a try block that ignores exceptions.
     */
    private ShareActivity getAppCompactActivity() {
        return (ShareActivity) getContext();
    }
    /**
     * Users gathered from recent share contacts and from user search, pushed to the pager adapter
     * through showContacts.
     */
    public ArrayList<User> selectedUsers = new ArrayList<>();

    /**
     * to be called from the activity where this view is used.
     *
     * @param activity the activity where it is used
     */
    public void initialize(Activity activity) {
        this.activity = activity;
        // The listener check runs before anything is inflated, so an activity that does not
        // implement ShareViewListener gets an exception and no layout.
        if (activity instanceof ShareViewListener) {
            listener = (ShareViewListener) activity;
        } else {
            throw new RuntimeException(this.activity.toString() + " must implement ShareViewListener");
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.view_share, this, true);
        bindViews(view);
        setupToolbar();
        // The intent flags choose the mode: isShiftCreation drops the groups tab and routes send
        // through the shift path, isFromIssue opens the second page, and isFromTask or
        // isIssueCreate choose the back-press toast unless isAutoShare is set.
        Intent intent = ((Activity) getContext()).getIntent();
        if (intent != null) {
            boolean isFromIssue = intent.getBooleanExtra("isFromIssue", false);
            isIssueCreate = intent.getBooleanExtra("isIssueCreate", false);
            isFromTask = intent.getBooleanExtra("isFromTask", false);
            isAutoShare = intent.getBooleanExtra("isAutoShare",false);
            isShiftCreation = intent.getBooleanExtra("isShiftCreation",false);
            taskBundle = intent.getBundleExtra("taskViewBundle");
            // If the task bundle or its nugget is absent, the exception is caught and taskName
            // keeps its empty default, so the task toast ends with a bare dash.
            try {
                Nugget nugget = (Nugget) taskBundle.getSerializable("nugget");
                taskName = nugget.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setViewPager(isFromIssue);
            // The recent-contacts listener is started only when the launching intent exists.
            setRecentShareUserListener();
        } else {
            setViewPager(false);
        }
        setToolbarTitle(intent);
    }

    /**
     * checks if same user is present in users list
     *
     * @param shareUsers   list of users
     * @param recentAddedUser new user
     * @return user is present or not
     */
    public final boolean selectIfPresent(ArrayList<User> shareUsers, User recentAddedUser) {
        // Matches on user key, marks the first match as selected and stops. With list keys [a, b],
        // an incoming b sets b selected and returns true, while an incoming c returns false, which
        // callers take as the cue to append it. A null or empty list, a null user or a null key
        // all return false.
        if (shareUsers != null && shareUsers.size() > 0 && recentAddedUser != null && recentAddedUser.getKey() != null) {
            for (User item : shareUsers) {
                if (item.getKey().equals(recentAddedUser.getKey())) {
                    item.setSelected(true);
                    return true;
                }
            }
            return false;
        }
        return false;

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must forward its result here. Each returned user is merged by key
        // into selectedUsers, so a user already present is re-selected rather than duplicated, and
        // the whole list is then pushed to the pager.
        if (resultCode == Activity.RESULT_OK && requestCode == userSearchRequestCode) {
            if (data != null && data.getSerializableExtra("selectedUsers") != null) {
                ArrayList<User> selectedContacts = (ArrayList<User>) data.getSerializableExtra("selectedUsers");
                for (User item : selectedContacts) {
                    if (!selectIfPresent(selectedUsers, item)) {
                        selectedUsers.add(item);
                    }
                }
                showContacts(selectedUsers);
            }
        }
    }


    public void onBackPressed() {
        // Shows a submitted toast for a created task or issue unless the share was automatic, then
        // finishes the activity; any exception, including one from the activity cast, is
        // swallowed.
        try {

            if(isFromTask && !isAutoShare) {
                DialogUtils.showToastByStrings(getContext(), StringResources.submitted, getContext().getString(StringResources.task_created_successfully) + " -"+taskName);
            }
            else if (isIssueCreate && !isAutoShare) {
                DialogUtils.showToastResources(getContext(), StringResources.submitted, StringResources.issue_create_msg);

            }

            getAppCompactActivity().finish();

        } catch (Exception ex) {
        }
    }

    public final void dismissKeyboard() {
        try {
            Config.dismissKeyboard(getAppCompactActivity());
        } catch (Exception ex) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.tvSend) {
            // The keyboard is dismissed before the debounce check, so even an ignored tap closes
            // it.
            dismissKeyboard();
            // Taps less than 1000 ms after the last accepted one are dropped: after a tap at 5000
            // ms, a second tap at 5600 ms returns here and one at 6200 ms goes through.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (isShiftCreation) {
                sendSelectedItemsWithShift();
            } else {
                sendSelectedItems();
            }
        } else if (v.getId() == ViewIds.etSearch) {
            // The field is non-focusable on tab 0, so tapping it there acts as a button that opens
            // UserSearchActivity when that page's title is the users title.
            if (pagerAdapter.getPageTitle(currentTab).toString().equalsIgnoreCase(getContext().getString(StringResources.users))) {
                Intent intent = new Intent(getContext(), UserSearchActivity.class);
                getAppCompactActivity().startActivityForResult(intent, userSearchRequestCode);
            }
        }


    }

    /**
     * Appends the resolved user unless one with the same key is already listed, in which case
     * selectIfPresent only marks it as selected.
     */
    private Object onUserAdded(Task<User> task) {
        if (task.getResult() != null && selectedUsers != null && !selectIfPresent(selectedUsers, task.getResult())) {
            selectedUsers.add(task.getResult());
            showContacts(selectedUsers);
        }
        return null;
    }

    /**
     * The snapshot key is used as the user id; the lookup is asynchronous and onUserRemoved
     * applies the result.
     */
    public final void removeRecentContact(DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue() != null) {
            if (dataSnapshot.getValue() != null) {
                if (dataSnapshot.getKey() != null) {
                    Helper.getUser(getContext(), dataSnapshot.getKey()).continueWith(task -> onUserRemoved(task));
                }
            }
        }

    }

    /**
     * Unlike the add path, removal uses contains and remove, so it depends on User equality rather
     * than the key comparison in selectIfPresent; the pager is refreshed only when something was
     * removed.
     */
    private Object onUserRemoved(Task<User> task) {
        if (task.getResult() != null && selectedUsers != null) {
            if (selectedUsers.contains(task.getResult())) {
                selectedUsers.remove(task.getResult());
                showContacts(selectedUsers);
            }

        }
        return null;
    }

    public final void sendSelectedItems() {
        if (listener != null) {
            if (pagerAdapter != null) {
                // Selections come from the pager adapter, not from the selectedUsers field, which
                // this local shadows. With no users and no groups chosen, or no pager yet, the
                // no-recipient dialog is shown; with no listener nothing happens.
                List<String> selectedGroups = pagerAdapter.getSelectedGroups();
                List<String> selectedUsers = pagerAdapter.getSelectedUsers();
                if (selectedUsers.size() <= 0 && selectedGroups.size() <= 0) {
                    showNoRecipientDialog();
                } else {
                    listener.onSendClicked(selectedUsers, selectedGroups);
                }
            } else {
                showNoRecipientDialog();
            }
        }

    }

    /**
     * Firebase calls onChildAdded for each existing child when the listener attaches and for each
     * later addition; entries with a null value or key are ignored.
     */
    public final void addRecentContact(DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue() != null) {
            if (dataSnapshot.getValue() != null) {
                if (dataSnapshot.getKey() != null) {
                    Helper.getUser(getContext(), dataSnapshot.getKey()).continueWith(task -> onUserAdded(task));
                }
            }
        }

    }

    private void setViewPager(boolean isFromIssue) {
        ArrayList<String> titles = new ArrayList<>();
        // Users is always page 0, and Groups is page 1 only outside shift creation, so in shift
        // mode the pager holds a single page.
        titles.add(0, getContext().getString(StringResources.users));
        if (!isShiftCreation) {
            titles.add(1, getContext().getString(StringResources.groups));
        }
        pagerAdapter = new SharePagerAdapter();
        pagerAdapter.setOpenShiftEnabled(isShiftCreation);
        pagerAdapter.setTitles(titles);
        // With two pages and a limit of one, neither page is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentTab is set before the field is cleared, so any text events from the clear
                // carry the new tab's title; only tab 0 makes the field non-focusable.
                currentTab = tab.getPosition();
                searchField.setText("");
                if (currentTab == 0) {
                    searchField.setFocusable(false);
                } else {
                    searchField.setFocusableInTouchMode(true);
                    searchField.setFocusable(true);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Passing false means the tabs are not rebuilt automatically if the adapter's data changes
        // later.
        tabLayout.setupWithViewPager(viewPager, false);
        if (isFromIssue)
            viewPager.setCurrentItem(1, true);
        else
            viewPager.setCurrentItem(0, true);

    }

    public final void bindViews(View view) {
        toolbar = view.findViewById(ViewIds.toolbar);
        toolbarTitle = view.findViewById(ViewIds.tvToolbarTitle);
        sendButton = view.findViewById(ViewIds.tvSend);
        tabLayout = view.findViewById(ViewIds.tlShare);
        viewPager = view.findViewById(ViewIds.vpShare);
        clearButton = view.findViewById(ViewIds.ivClear);
        searchField = view.findViewById(ViewIds.etSearch);

        sendButton.setOnClickListener(this);
        // The field starts non-focusable to match tab 0, where a tap opens user search instead of
        // editing.
        searchField.setFocusable(false);
        searchField.setOnClickListener(this);

        setupSearchListeners();
    }

    public void setRecentShareUserListener() {
        String organization = SessionHelper.getOrganization(getContext());
        // Listens at clientOrganizations/<organization>/recentShareContacts/<current user's uid>;
        // keepSynced keeps that path cached locally.
        Query recentContactsQuery = FirebaseDatabase.getInstance(KnowNuggetsSDK.getInstance().getAppInstance(getContext())).getReference().child("clientOrganizations").child(organization).child("recentShareContacts").child(Helper.getUser(getContext()).getUid());
        recentContactsQuery.keepSynced(true);
        recentListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                addRecentContact(dataSnapshot);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                removeRecentContact(dataSnapshot);
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
            };
        // The query and listener are kept so the attach and detach hooks can re-register them;
        // setting the flag here stops the first onAttachedToWindow from adding a second copy.
        recentQuery = recentContactsQuery;
        recentQuery.addChildEventListener(recentListener);
        recentListenerAttached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the listener only after a detach has removed it.
        if (recentQuery != null && recentListener != null && !recentListenerAttached) {
            recentQuery.addChildEventListener(recentListener);
            recentListenerAttached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recentQuery != null && recentListener != null && recentListenerAttached) {
            recentQuery.removeEventListener(recentListener);
            recentListenerAttached = false;
        }
    }

    public void showContacts(ArrayList<User> users) {
        // Does nothing until initialize has built the pager adapter.
        if (pagerAdapter != null) {
            pagerAdapter.setUsers(users);
        }


    }

    public final void setupSearchListeners() {

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each event carries the current page title as its type, so subscribers such as
                // the groups list act only on their own tab's text. The clear button shows only
                // when the trimmed text is non-empty, so spaces alone keep it hidden.
                CharSequence currentTitle = pagerAdapter.getPageTitle(currentTab);
                if (currentTitle != null) {
                    String type = currentTitle.toString();
                    EventBus.getDefault().post(new TextChangedEvent(type, s.toString()));
                    if (s.toString().trim().isEmpty()) {
                        if (clearButton != null) {
                            clearButton.setVisibility(GONE);
                        }
                    } else {
                        if (clearButton != null) {
                            clearButton.setVisibility(VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence currentTitle = pagerAdapter.getPageTitle(currentTab);
                if (currentTitle != null) {
                    String type = currentTitle.toString();
                    EventBus.getDefault().post(new AfterTextChangeEvent(type, s.toString()));
                }
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled and consumed; its text is lowercased
                // with the default locale before posting, and other actions return false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CharSequence currentTitle = pagerAdapter.getPageTitle(currentTab);
                    if (currentTitle != null) {
                        String type = currentTitle.toString();
                        EventBus.getDefault().post(new EditorActionEvent(type, searchField.getText().toString().toLowerCase()));
                        return true;
                    } else {
                        return false;
                    }
                }

                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the TextWatcher, so subscribers get empty-text events and
                // the clear button hides.
                searchField.setText("");
            }
        });

    }

    public final void setupToolbar() {
        // Makes the toolbar the support action bar, with an up arrow that runs onBackPressed, and
        // starts with the soft keyboard hidden; any failure is swallowed.
        try {
            getAppCompactActivity().setSupportActionBar(toolbar);
            if (getAppCompactActivity().getSupportActionBar() != null) {
                getAppCompactActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getAppCompactActivity().getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbar.setNavigationOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

            if (getAppCompactActivity().getWindow() != null) {
                getAppCompactActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception ex) {
        }
    }

    private void setToolbarTitle(Intent intent) {
        // Matches the toolbar_title extra against task, issue and shift, ignoring case; any other
        // value, or none, leaves the title set by the layout.
        if (intent != null) {
            String title = intent.getStringExtra("toolbar_title");
            if (title != null && !title.isEmpty()) {
                if (title.equalsIgnoreCase("task")) {
                    if (toolbarTitle != null) {
                        toolbarTitle.setText(getContext().getString(StringResources.send_task));
                    }
                } else if (title.equalsIgnoreCase("issue")) {
                    if (toolbarTitle != null) {
                        toolbarTitle.setText(getContext().getString(StringResources.send_issue));
                    }
                } else if (title.equalsIgnoreCase("shift")) {
                    if (toolbarTitle != null) {
                        toolbarTitle.setText(getContext().getString(StringResources.shift_share_toolbar_title));
                    }
                }
            }
        }
    }


    public final void showNoRecipientDialog() {
        try {
            // Skipped while the activity is finishing; both buttons do nothing, so the dialog only
            // informs the user.
            if (!getAppCompactActivity().isFinishing()) {
                DialogUtils.showAlertOkCancelDialog(getContext(), StringResources.add_recipient, StringResources.no_recipient_msg, false, false, new DialogUtils.OkCancelListener() {
                    @Override
                    public void onOkClicked() {

                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });

            }
        } catch (Exception ex) {

        }

    }

    /**
     * Implemented by the hosting activity. The two-argument form is used for ordinary sends and
     * the three-argument form for shift creation, where shiftRequired tells whether an open shift
     * was chosen.
     */
    public interface ShareViewListener {
        void onSendClicked(List<String> users, List<String> groups);

        void onSendClicked(List<String> users, List<String> groups, boolean shiftRequired);
    }

    /**
     * send button click listener for shift creation
     */
    public final void sendSelectedItemsWithShift() {
        if (listener != null) {
            if (pagerAdapter != null) {
                List<String> selectedGroups = pagerAdapter.getSelectedGroups();
                List<String> selectedUsers = pagerAdapter.getSelectedUsers();
                // An open shift is sent even with no users or groups selected; otherwise the same
                // empty check as sendSelectedItems applies.
                if (pagerAdapter.isOpenShiftSelected()) {
                    listener.onSendClicked(selectedUsers, selectedGroups, true);
                } else {
                    if (selectedUsers.size() <= 0 && selectedGroups.size() <= 0) {
                        showNoRecipientDialog();
                    } else {
                        listener.onSendClicked(selectedUsers, selectedGroups, false);
                    }
                }

            } else {
                showNoRecipientDialog();
            }
        }
    }
}
