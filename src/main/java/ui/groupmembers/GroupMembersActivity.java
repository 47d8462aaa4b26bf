/*
 * Shows a list of users in a GroupMemberListView, and flags in the launching Intent decide which
 * users. onCreate reads the extras. It then shows the users held by FormView.FormDataHolder, or
 * narrows the passed userList to one group's members through loadGroupMembers, or shows userList
 * as given. loadGroupMembers chains two Bolts continuations: the first collects matching users
 * into groupMembers, and the second hands them to the list view. When the screen is opened for a
 * leave request, picking a user returns that user to the caller and closes the screen.
 */
package ui.groupmembers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.groups.GroupsHelper;
import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.BaseActivity;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.chat.GroupMemberListView;
import com.renrirel.knownuggetssdk.views.forms.FormView;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends BaseActivity implements GroupMemberListView.GroupMemberSelectListener {

    /**
     * Every user passed in the launching Intent; loadGroupMembers picks the group members out of
     * it by key.
     */
    public ArrayList<User> userList = new ArrayList<>();
    public String pageTitle = "Group members";
    public Toolbar toolbar;
    public TextView titleView;
    public List<User> users = new ArrayList<>();
    public GroupMemberListView memberListView;
    public ArrayList<String> groupMemberKeys = new ArrayList<>();
    /**
     * Built up in the order of groupMemberKeys, not of userList: keys [b, a] give user b, then
     * user a.
     */
    public ArrayList<User> groupMembers = new ArrayList<>();
    public String groupKey = "";
    public boolean isFromSharePage = false;
    public boolean disableUserClick = false;
    public boolean isFromLeaveRequest=false;
    public boolean workFlowShare = false;


    public final void bindViews() {
        toolbar = findViewById(ViewIds.toolbar);
        memberListView = findViewById(ViewIds.group_member_list_view);
        titleView = findViewById(ViewIds.tvToolbarTitle);
    }

    public void loadGroupMembers() {
        GroupsHelper.getGroupMembers(GroupMembersActivity.this, groupKey).continueWith(new Continuation<ArrayList<String>, Object>() {
            @Override
            public Object then(Task<ArrayList<String>> task) throws Exception {
                groupMemberKeys = task.getResult();
                // Keep only the users whose keys belong to the group
                for (String userKey : groupMemberKeys) {
                    // Scans the whole userList for each key, so a key with no matching user adds
                    // nothing.
                    for (User user : userList) {
                        if (user.getKey().equals(userKey)) {
                            groupMembers.add(user);
                        }
                    }
                }
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // continueWith runs this step even after the first step threw, so a faulted or
                // cancelled task leaves the list view as it was.
                if (task.isFaulted() || task.isCancelled()) {
                    return null;
                }
                memberListView.setGroupList(groupMembers);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById looks up views in it.
        setContentView(LayoutIds.activity_group_member_list);
        bindViews();
        // setSupportActionBar must come first, or getSupportActionBar on the next line has no bar
        // to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // The Intent must carry extras, since each flag below is read through getExtras.
        userList = (ArrayList<User>) intent.getExtras().get("userList");
        isFromSharePage = intent.getExtras().getBoolean("isFromSharePage", false);
        disableUserClick = intent.getExtras().getBoolean("disableUserClick", false);
        isFromLeaveRequest = intent.getExtras().getBoolean("isFromLeaveRequest", false);
        workFlowShare = intent.getExtras().getBoolean("workFlowShare", false);
        // workFlowShare wins over isFromSharePage: with both true, the form sharing users are
        // shown and groupKey is never read.
        if (workFlowShare) {
            userList = FormView.FormDataHolder.getFormSharingMobileUsers();
            memberListView.setGroupList(userList);
        } else if (isFromSharePage) {
            groupKey = (String) intent.getExtras().get("groupKey");
            // The list view is filled later, when the group lookup completes.
            loadGroupMembers();
        } else {
            memberListView.setGroupList(userList);
        }
        pageTitle = intent.getStringExtra("page_title");
        // Clears the action bar's own title so that only titleView shows the page_title extra.
        getSupportActionBar().setTitle("");
        titleView.setText(pageTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onContactSelected(User user) {
        // A selection does nothing unless the screen was opened for a leave request; then the
        // chosen user goes back with RESULT_OK.
        if (isFromLeaveRequest) {
            Intent data = new Intent();
            data.putExtra("user", user);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
