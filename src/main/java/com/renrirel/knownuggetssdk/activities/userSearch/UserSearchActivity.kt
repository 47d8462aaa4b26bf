/*
 * Lets the user search for users and pick one or several, then returns the picks to the calling
 * screen as the activity result. Typing is debounced by 1.5 s; SearchTimerTask then calls
 * searchUsers on UserSearch, and results come back through onUserSearchResult. Results are drawn
 * as a selectable UsersListAdapter list, or as recent-chat rows when the "isFromChat" extra is
 * set. A 10 s timer shows a no-connection toast if no result arrives first. With the restrictUser
 * or restrictGroup extras, the search bar is hidden and the list is built from
 * FormView.FormDataHolder users and resolved group members.
 */
package com.renrirel.knownuggetssdk.activities.userSearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.renrirel.knownuggetssdk.Helper
import com.renrirel.knownuggetssdk.R
import com.renrirel.knownuggetssdk.activities.BaseActivity
import com.renrirel.knownuggetssdk.modelClasses.User
import com.renrirel.knownuggetssdk.modelClasses.chat.RecentChatData
import com.renrirel.knownuggetssdk.utils.NetworkUtils
import com.renrirel.knownuggetssdk.utils.StringUtils
import com.renrirel.knownuggetssdk.views.forms.FormView
import com.renrirel.knownuggetssdk.views.share.adpaters.UsersListAdapter
import recentchat.GroupMemberAdapter
import app.touch.RecyclerTouchListener
import usersearch.UserSearch
import usersearch.UserSearchResultListener
import java.util.Collections
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Serves as the UserSearch result listener and as the adapter's selection listener, so both
 * searches and checkbox taps call back into this activity.
 */
class UserSearchActivity : BaseActivity(), UserSearchResultListener,
    UsersListAdapter.OnUserSelectedListener {
    lateinit var mSearchEditText: EditText
    lateinit var mTvNotUser: TextView
    lateinit var mClearIv: ImageView
    lateinit var mUserSearchDbHelper: UserSearch
    lateinit var mUserListAdapter: UsersListAdapter
    /**
     * The list the user adapter currently shows, with the already selected users placed first; it
     * is only assigned once a result has been shown.
     */
    lateinit var mFetchedUsers: ArrayList<User>

    lateinit var mUserSerachRv: RecyclerView
    lateinit var mLLSearchGifLayout: LinearLayout
    lateinit var mSdvSearch: SimpleDraweeView
    lateinit var mTvDone: TextView
    lateinit var searchIcon: ImageView
    lateinit var searchPb: ProgressBar
    lateinit var tvNoInternet: TextView
    /**
     * Fires the no-connection toast 10 s after a search starts, unless a result, a cleared query
     * or a too-short query cancels it first.
     */
    lateinit var mTimeOutTimer: Timer
    lateinit var mToolbar: Toolbar
    /**
     * Mirrors the debounce Timer held by the text watcher so that onDestroy can cancel a search
     * still pending.
     */
    private var mSearchTimer: Timer? = null
    /**
     * Delays the "no users found" message by 3 s after an empty result.
     */
    private var mNoUsersTimer: Timer? = null

    /**
     * These flags are read once from intent extras in init; restrictUser or restrictGroup switches
     * to the fixed list built from form data.
     */
    private var isFromChat: Boolean = false
    private var singleSelect = false
    private var isSupervisor = false
    private var restrictUser = false
    private var restrictGroup = false

    /**
     * Users ticked so far, in tick order; they survive new queries, are kept at the top of the
     * list and are returned in the result intent.
     */
    private var selectedUsers: ArrayList<User> = ArrayList<User>()

    private val recentChatAdapter: GroupMemberAdapter = GroupMemberAdapter()
    private val recentChats = ArrayList<RecentChatData>()

    private var formUsers: ArrayList<User>? = ArrayList<User>()

    private var formGroups: ArrayList<String>? = ArrayList<String>()

   /**
    * For each selected user, stores their id through UserSearch.saveRecentShareContact; both
    * result paths call this just before setResult.
    */
   private fun removeUserListeners() {
        if (selectedUsers != null && selectedUsers.size > 0) {
            for (selectedUser in selectedUsers) {
                UserSearch.saveRecentShareContact(selectedUser.id, this)
            }
        }
    }

    private fun addSearchTextListener() {
        mSearchEditText.addTextChangedListener(object : TextWatcher {
            // Created when the watcher is built and stored in mSearchTimer, so a pending search
            // can be cancelled even before the first keystroke.
            private var searchTimer = Timer().also { mSearchTimer = it }
            // Debounce delay in milliseconds: a search starts 1.5 s after the last change.
            private val delayMillis: Long = 1500

            override fun afterTextChanged(editable: Editable?) {
                Log.d("textChange", "after $editable")

                // A query that is not blank shows progress, arms the 10 s timeout and reschedules
                // the search; a blank query resets the screen to the selected users alone.
                if (editable.toString().trim().isNotEmpty()) {
                    showSearchProgress()
                    startTimeout()
                    if (mLLSearchGifLayout != null) {
                        mLLSearchGifLayout.visibility = View.GONE
                    }
                    mClearIv.visibility = View.VISIBLE

                    // Restart the debounce so the search runs only once typing pauses
                    searchTimer.cancel()
                    // A cancelled java.util.Timer cannot accept new tasks, so each keystroke needs
                    // a fresh Timer.
                    searchTimer = Timer()
                    mSearchTimer = searchTimer
                    // The task gets the live Editable, so it reads whatever text is present when
                    // the delay ends.
                    searchTimer.schedule(SearchTimerTask(editable, this@UserSearchActivity), delayMillis)
                } else {
                    // Before the first result, mFetchedUsers and mUserListAdapter are unset
                    // lateinit properties; reading them throws, and the catch leaves the list
                    // untouched.
                    try {
                        if (mFetchedUsers != null) {
                            mFetchedUsers.clear()
                        }
                        if (selectedUsers != null && selectedUsers.size > 0) {
                            // Selected users remain visible after the query is cleared, so the
                            // user can still untick them.
                            mFetchedUsers.addAll(selectedUsers)
                        }
                        mUserListAdapter.setUsers(mFetchedUsers, singleSelect)
                        mUserListAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (recentChats != null) {
                            recentChats.clear()
                        }
                        recentChatAdapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    cancelTimeout()
                    showSearchIcon()
                    mTvNotUser.visibility = View.GONE

                    // With selections present, the gif is not shown over the list of selected
                    // users.
                    if (selectedUsers.size > 0) {
                        return
                    }
                    showSearchGif()
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                Log.d("textChange", "before $sequence")
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                Log.d("textChange", "on $sequence")
            }
        })
    }


    /**
     * Loads the animated search gif from the app assets into the drawee view, with autoplay on; it
     * is shown on start and whenever the query is cleared with nothing selected.
     */
    fun showSearchGif() {
        if (mLLSearchGifLayout != null) {
            mLLSearchGifLayout.visibility = View.VISIBLE
        }
        if (mSdvSearch != null) {
            val imageRequest: ImageRequest? = ImageRequest.fromUri("asset:///gif/serachgif.gif")
            val gigController: DraweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build()
            mSdvSearch.controller = gigController
        }
    }

    private fun setupRecyclerView() {
        mUserSerachRv.setLayoutManager(LinearLayoutManager(this))
        val instance = this
        val decoration = DividerItemDecoration(instance, LinearLayoutManager.VERTICAL)
        mUserSerachRv.addItemDecoration(decoration)

        if (isFromChat) {
            // The touch listener is added only in chat mode, where rows come from
            // recentChatAdapter rather than from UsersListAdapter.
            mUserSerachRv.addOnItemTouchListener(RecyclerTouchListener(instance, mUserSerachRv, object : RecyclerTouchListener.ClickListener {

                override fun onClick(view: View, position: Int) {
                    if (recentChatAdapter != null) {
                        // Rows are cast to RecentChatData; only rows of type "user" are passed to
                        // onContactSelected.
                        val data: RecentChatData = recentChatAdapter.getItem(position) as RecentChatData
                        if (data.type == "user") {
                            onContactSelected(data.user)
                        }
                    }
                }

                override fun onLongClick(view: View, position: Int) {}
            }))
        }
    }

    /**
     * Installs the toolbar as the action bar with an up arrow, which onOptionsItemSelected maps to
     * back.
     */
    private fun setupToolbar() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar)
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    private fun hideKeyboard() {
        val imManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the search field's window token, so the field must already be attached to a window.
        imManager.hideSoftInputFromWindow(mSearchEditText.windowToken, 0)
    }

    /**
     * The progress bar and the search icon share one place on screen; this method and
     * showSearchIcon each show exactly one of them.
     */
    private fun showSearchProgress() {
        if (searchPb != null) {
            searchPb.visibility = View.VISIBLE
        }
        if (searchIcon != null) {
            searchIcon.visibility = View.GONE
        }
    }

    private fun showSearchIcon() {
        if (searchPb != null) {
            searchPb.visibility = View.GONE
        }
        if (searchIcon != null) {
            searchIcon.visibility = View.VISIBLE
        }
        // Also hides the group-resolve spinner, so every path that ends a search also ends that
        // spinner.
        hideResolveProgress()
    }

    private fun showResolveProgress() {
        // The view is looked up by id on every call; the safe call skips the update when the
        // layout has no such view.
        val pb: ProgressBar? = findViewById(R.id.user_resolve_progress)
        pb?.visibility = View.VISIBLE
    }

    private fun hideResolveProgress() {
        val pb: ProgressBar? = findViewById(R.id.user_resolve_progress)
        pb?.visibility = View.GONE
    }

    fun startTimeout() {
        try {
            // Any earlier timeout is cancelled first, so only the latest search can raise the
            // toast.
            cancelTimeout()
            // The second argument makes the Timer a daemon thread, so it does not keep the process
            // alive.
            mTimeOutTimer = Timer("schedule", true)
            mTimeOutTimer.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer thread, so the toast and view changes are posted
                    // to the UI thread.
                    runOnUiThread(TimeoutToastRunnable(this@UserSearchActivity))
                }
            }, 10000)
        } catch (exception: Exception) {
        }
    }

    private fun setupClearListener() {
        mClearIv.setOnClickListener { view ->
            mSearchEditText.text.clear()
            if (::mUserListAdapter.isInitialized) {
                mUserListAdapter.notifyDataSetChanged()
            }

            if (recentChats != null) {
                recentChats.clear()
            }
            mTvNotUser.visibility = View.GONE
            mClearIv.visibility = View.GONE
        }
    }

    private fun cancelTimeout() {
        try {
            // mTimeOutTimer exists only after the first startTimeout, so the isInitialized check
            // lets this run before any search.
            if (::mTimeOutTimer.isInitialized) {
                mTimeOutTimer.cancel()
            }
        } catch (exception: Exception) {
        }
    }

    private fun setupDoneListener() {
        mTvDone.setOnClickListener { view ->
            val intent = Intent()
            // The result carries the whole selection under "selectedUsers" and, when one exists,
            // the first user picked under "user".
            intent.putExtra("selectedUsers", selectedUsers)
            if (selectedUsers.size > 0) {
                intent.putExtra("user", selectedUsers[0])
            }
            removeUserListeners()
            setResult(RESULT_OK, intent)
            hideKeyboard()
            finish()
        }
    }

    override fun onUserSearchResult(usersList: ArrayList<User>) {
        cancelTimeout()
        // The timeout is cancelled first, so a result that arrives in time never shows the
        // no-connection toast.
        if (isFromChat) {
            showUsersAsRecentChats(usersList)
        } else {
            showUsers(usersList)
        }

    }

    /**
     * Must run before the other setup methods, because it assigns the lateinit views they use.
     */
    private fun init() {
        mSearchEditText = findViewById(R.id.etSearch)
        mTvNotUser = findViewById(R.id.tvNoUsersFound)
        mUserSerachRv = findViewById(R.id.userSearchRv)
        mTvDone = findViewById(R.id.tvDone)
        mClearIv = findViewById(R.id.ivClear)
        searchIcon = findViewById(R.id.searchIcon)
        searchPb = findViewById(R.id.userSearchPb)
        mLLSearchGifLayout = findViewById(R.id.search_gif_layout)
        mSdvSearch = findViewById(R.id.sdvSearchGif)
        tvNoInternet = findViewById(R.id.tvInternetAlert)
        mToolbar = findViewById(R.id.toolbar)
        mUserSearchDbHelper = UserSearch()
        formUsers = FormView.FormDataHolder.getUsers()
        formGroups = FormView.FormDataHolder.getGroups()
        isFromChat = intent.getBooleanExtra("isFromChat", false)
        singleSelect = intent.getBooleanExtra("singleSelect", false)
        isSupervisor = intent.getBooleanExtra("isSupervisor", false)
        restrictUser = intent.getBooleanExtra("restrictUser", false)
        restrictGroup = intent.getBooleanExtra("restrictGroup", false)

        if (singleSelect) {
            // In single-select mode, ticking a user finishes the screen at once, so there is no
            // Done button.
            mTvDone.visibility = View.GONE
        }

        showSearchGif()

        // Restricted mode hides the search bar and builds the list from form data; null holder
        // values become empty lists so loadGroupMembers sees lists, not nulls.
        if (restrictUser || restrictGroup) {
            mLLSearchGifLayout.visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchLayout).visibility = View.GONE

            if (formUsers == null) {
                formUsers = ArrayList()
            }
            if (formGroups == null) {
                formGroups = ArrayList()
            }
            loadGroupMembers(formUsers, formGroups)
        }
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException;
     * matching uses User equality. Example: users [A, B, C] with existing [B] leaves [A, C].
     */
    private fun removeExistingUsers(users: ArrayList<User>, existingUsers: ArrayList<User>) {
        val iterator = users.iterator()
        while (iterator.hasNext()) {
            val user = iterator.next()
            if (existingUsers.contains(user)) {
                iterator.remove()
            }
        }
    }

    /**
     * Compares "first last" without case. Example: "anna Bell" and "Anna Zed" compare as "anna
     * bell" against "anna zed", so Bell sorts first. A null user compares as "null null".
     */
    internal class NameComparator : Comparator<User?> {
        override fun compare(user1: User?, user2: User?): Int {
            val name1 = user1?.firstName + " " + user1?.lastName
            val name2 = user2?.firstName + " " + user2?.lastName
            return name1.compareTo(name2, ignoreCase = true)

        }
    }

    /**
     * Compares names lowercased in the default locale. Example: "Bob" and "alice" become "bob" and
     * "alice", so alice sorts first.
     */
    internal class RecentChatNameComparator : Comparator<RecentChatData?> {
        override fun compare(chatData1: RecentChatData?, chatData2: RecentChatData?): Int {
            return if (chatData1 != null && chatData2 != null) {
                chatData1.name.lowercase(Locale.getDefault()).compareTo(chatData2.name.lowercase(Locale.getDefault()))
            } else -1

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_search)

        init()
        setupToolbar()
        addSearchTextListener()
        setupRecyclerView()
        setupClearListener()
        setupDoneListener()

        // With no connection, only a banner is shown; searching stays enabled.
        if (!NetworkUtils.isOnWifiOrMobile(this)) {
            if (tvNoInternet != null) {
                tvNoInternet.visibility = View.VISIBLE
            }
            if (tvNoInternet != null) {
                tvNoInternet.setText(R.string.no_internet_connection_available)
            }
        }

        // Focus is requested only when the search bar is visible, that is outside restricted mode.
        if (!restrictUser && !restrictGroup) {
            requestSearchFocus()
        }
    }

    private fun requestSearchFocus() {
        mSearchEditText.requestFocus()
    }

    /**
     * Cancels the timeout, debounce and no-users timers so that none of them touches views after
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
        mSearchTimer?.cancel()
        mNoUsersTimer?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // The up arrow behaves like back, so the screen closes without setting RESULT_OK.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Adds or removes the user by equality; remove drops only the first equal entry.
     */
    override fun onUserSelected(user: User?, selected: Boolean) {
        Log.d("onUserSelected", "" + user?.firstName + " " + selected)
        if (user != null) {
            if (selected) {
                selectedUsers.add(user)
            } else {
                selectedUsers.remove(user)
            }
        }

        // Single-select returns at once after any tap, even an untick; if the list is then empty,
        // the intent has no "user" extra.
        if (singleSelect) {
            val intent = Intent()
            intent.putExtra("selectedUsers", selectedUsers)
            if (selectedUsers.size > 0) {
                intent.putExtra("user", selectedUsers[0])
            }
            removeUserListeners()
            setResult(RESULT_OK, intent)
            hideKeyboard()
            finish()
        }
    }

    fun searchUsers(s: String) {
        // Called from SearchTimerTask on the Timer thread; results arrive later through
        // onUserSearchResult.
        mUserSearchDbHelper.search(applicationContext, isSupervisor, s.toString(), this)
    }

    fun showUsers(usersList: ArrayList<User>) {
        // Holds the caller's list, not a copy, so the steps below change the list that was passed
        // in.
        mFetchedUsers = usersList
        // Example of the non-empty branch: results [Cara, Ann, Bob] with Bob selected become
        // [Cara, Ann], then [Ann, Cara] after sorting, then [Bob, Ann, Cara] once the selection is
        // put back first.
        if (::mFetchedUsers.isInitialized && mFetchedUsers.isNotEmpty()) {
            if (mLLSearchGifLayout != null) {
                mLLSearchGifLayout.visibility = View.GONE
            }
            removeExistingUsers(mFetchedUsers, selectedUsers)
            // The StringUtils filter is applied only to free searches; restricted lists were
            // already filtered by activity and phone in loadGroupMembers.
            if (!restrictGroup && !restrictUser) {
                mFetchedUsers = StringUtils.filterUsers(mFetchedUsers, isSupervisor)
            }
            Collections.sort(mFetchedUsers, NameComparator())
            mTvNotUser.visibility = View.GONE
            showSearchIcon()
            // The adapter is created on the first result that has users; later results reuse it
            // and only replace its data.
            if (!::mUserListAdapter.isInitialized) {
                mUserListAdapter = UsersListAdapter()
                mUserListAdapter.setSelectable(true)
                mUserListAdapter.setUserSelectListener(this)
                mFetchedUsers.addAll(0, selectedUsers)
                mUserListAdapter.setUsers(mFetchedUsers, singleSelect)
                mUserSerachRv.adapter = mUserListAdapter
            } else {
                mFetchedUsers.addAll(0, selectedUsers)
                mUserListAdapter.setUsers(mFetchedUsers, singleSelect)
                mUserListAdapter.notifyDataSetChanged()
            }
        } else {
            if (::mFetchedUsers.isInitialized) {
                if (mFetchedUsers != null) {
                    mFetchedUsers.clear()
                }
            }

            // Selected users are added back only once the adapter exists; before that, an empty
            // result leaves the list empty.
            if (::mUserListAdapter.isInitialized) {
                if (selectedUsers != null && selectedUsers.size > 0) {
                    mFetchedUsers.addAll(selectedUsers)
                }
                mUserListAdapter.setUsers(mFetchedUsers, singleSelect)
                mUserListAdapter.notifyDataSetChanged()
            }

            mNoUsersTimer?.cancel()
            mNoUsersTimer = Timer()
            // After 3 s, "no users found" appears only if the list is still empty and the query is
            // not blank, so any selections left in the list suppress it.
            mNoUsersTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (mFetchedUsers != null && mFetchedUsers.isEmpty()) {
                        runOnUiThread {
                            showSearchIcon()
                            mTvNotUser.visibility = View.VISIBLE
                            mTvNotUser.setText(R.string.no_users_found)
                            val editable: Editable = mSearchEditText.text
                            if (editable.trim().isEmpty()) {
                                mTvNotUser.visibility = View.GONE
                            }
                        }
                    }
                }
            }, 3000)
        }
    }

    /**
     * For each group id, resolves the member ids and then the User records, and adds active users
     * who have a phone and are not already listed. showUsers runs after each group, so the list
     * grows group by group. A failed or cancelled step only hides the spinner. With no groups, a
     * non-empty user list is shown as it is; if both lists are empty, nothing is shown.
     */
    private fun loadGroupMembers(users: ArrayList<User>?, groups: ArrayList<String>?) {
        if (groups != null && groups.size > 0 && users != null) {
            showResolveProgress()
            for (group in groups) {
                Helper.getGroupMembers(this@UserSearchActivity, group).continueWith({ task ->
                    if (!task.isCancelled() && !task.isFaulted()) {
                        Helper.getUsers(this@UserSearchActivity, task.getResult()).continueWith({ task1 ->
                            if (!task1.isCancelled() && !task1.isFaulted()) {
                                val groupUsers = task1.getResult()
                                for (user in groupUsers) {
                                    // The contains check keeps a user who belongs to several
                                    // groups, or is already among the form users, from appearing
                                    // twice.
                                    if (!users.contains(user) && user.isIsActive) {
                                        if (user.isHasPhone || user.phone.isNotEmpty()) {
                                            users.add(user)
                                        }
                                    }
                                }
                                showUsers(users)
                            } else {
                                runOnUiThread { hideResolveProgress() }
                            }
                        })
                    } else {
                        runOnUiThread { hideResolveProgress() }
                    }
                })
            }
        } else if (users != null && users.size > 0) {
            showResolveProgress()
            showUsers(users)
        }

    }

    fun onContactSelected(user: User?) {}

    /**
     * Replaces the list's adapter with recentChatAdapter on every call, in place of any user
     * adapter set earlier.
     */
    private fun showRecentChats(recentUsers: ArrayList<RecentChatData>) {
        recentChatAdapter.setShowChats(true)
        recentChatAdapter.setChats(true, recentUsers)
        mUserSerachRv.adapter = recentChatAdapter
    }

    private fun showUsersAsRecentChats(usersList: ArrayList<User>?) {
        // A null list returns early and leaves the rows shown before untouched; an empty list
        // clears them and arms the 3 s no-users message.
        if (usersList == null) {
            return
        }
        recentChats.clear()

        if (!usersList.isEmpty()) {
            showSearchIcon()
            mTvNotUser.visibility = View.GONE
        } else {
            mNoUsersTimer?.cancel()
            mNoUsersTimer = Timer()
            mNoUsersTimer?.schedule(object : TimerTask() {
                override fun run() {
                    if (recentChats != null && recentChats.isEmpty()) {
                        runOnUiThread {
                            showSearchIcon()
                            mTvNotUser.visibility = View.VISIBLE
                            mTvNotUser.setText(R.string.no_users_found)
                            if (mSearchEditText?.text?.trim()?.isEmpty() == true) {
                                mTvNotUser.visibility = View.GONE
                            }
                        }
                    }
                }
            }, 3000)
        }

        // Only active users who have a phone become rows, each of type "user" with its key as the
        // chat id, so an all-inactive result shows no rows.
        for (user in usersList) {
            if (user.isIsActive && (user.isHasPhone || user.phone.isNotEmpty())) {
                val chatData = RecentChatData()
                chatData.user = user
                chatData.type = "user"
                chatData.setRecentChatId(user.key)
                recentChats.add(chatData)
            }
        }
        Collections.sort(recentChats, RecentChatNameComparator())
        showRecentChats(recentChats)
    }

    /**
     * Runs on the debounce Timer thread and reads the live Editable, so it sees the text as it is
     * when the delay ends, not at the keystroke. Input shorter than two characters after trimming
     * starts no search; for example "a " trims to "a", length 1. The progress shown in
     * afterTextChanged is then cleared and the timeout cancelled.
     */
    private class SearchTimerTask(private val editable: Editable?, private val activity: UserSearchActivity) : TimerTask() {
        override fun run() {
            if (editable.toString().trim().length >= 2) {
                // Runs on the Timer thread.
                activity.searchUsers(editable.toString())
            } else {
                activity.runOnUiThread {
                    activity.cancelTimeout()
                    activity.showSearchIcon()
                }
            }
        }
    }

    /**
     * Posted by startTimeout after 10 s; it restores the search icon and toasts using the
     * application context.
     */
    private class TimeoutToastRunnable(private val activity: UserSearchActivity) : Runnable {
        override fun run() {
            activity.showSearchIcon()
            Toast.makeText(activity.applicationContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
        }
    }
}
