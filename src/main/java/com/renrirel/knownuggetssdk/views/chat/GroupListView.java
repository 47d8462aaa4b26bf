/*
 * Loads the current user's groups through Helper.getMyGroups, shows them in a filterable ListView,
 * and passes a tapped group to the hosting Context, which must implement OnGroupSelectionListener.
 * Only the two-argument constructor inflates the layout and starts the load. The other two
 * constructors only call the superclass, so their views, adapter and listener stay null. The
 * load's continuation hides the progress overlay, then either logs the failure or builds a
 * GroupListAdapter and the row click handler.
 */
package com.renrirel.knownuggetssdk.views.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Group;
import com.renrirel.knownuggetssdk.LayoutIds;

import adapters.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupListView extends RelativeLayout
{
    /**
     * Replaced by the loaded list on success; row positions index into this list.
     */
    public List<Group> groups=new ArrayList<>();
    public ListView listView;
    public EditText filterEditText;
    public GroupListAdapter adapter;
    public OnGroupSelectionListener listener;
    public FrameLayout progressLayout;
    public GroupListView(Context context) {
        super(context);
    }

    public GroupListView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        View rootView= LayoutInflater.from(getContext()).inflate( LayoutIds.group_listview, this, true);

        progressLayout=rootView.findViewById(ViewIds.flProgress);
        listView=rootView.findViewById(ViewIds.groupListView);
        filterEditText=rootView.findViewById(ViewIds.groupFilterEditText);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the groups arrive does nothing, because adapter stays null until
                // the load succeeds.
                String text = filterEditText.getText().toString().toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });
        progressLayout.setVisibility(VISIBLE);
        Helper.getMyGroups(getContext())
                .continueWith(new Continuation<List<Group>, Object>() {
                    @Override
                    public Object then(Task<List<Group>> task) {
                        progressLayout.setVisibility(GONE);
                        if (task.isCancelled() || task.isFaulted()) {
                            // A cancelled task is logged with a fixed message. For a faulted task,
                            // String.valueOf turns a null error message into the text "null"
                            // instead of throwing.
                            Log.d("Contacts", task.isCancelled() ? "Group loading cancelled" : String.valueOf(task.getError().getMessage()));
                        }
                        else {

                            groups = task.getResult();

                            // The adapter is built over the same list that the click handler
                            // indexes, so a row position maps straight to its group.
                            adapter=new GroupListAdapter(groups);
                            listView.setAdapter(adapter);

                            adapter.notifyDataSetChanged();
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // listener is assigned at the end of the constructor, before
                                    // any tap can reach this handler. invalidateViews then redraws
                                    // the visible rows after the callback.
                                    listener.OnGroupSelected(groups.get(position));
                                    listView.invalidateViews();
                                }
                            });
                        }
                        return null;
                    }
                });

        // The cast throws ClassCastException when the hosting Context does not implement
        // OnGroupSelectionListener.
        this.listener=(OnGroupSelectionListener)context;


    }

    public GroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnGroupSelectionListener {

        void OnGroupSelected(Group group);

    }
}
