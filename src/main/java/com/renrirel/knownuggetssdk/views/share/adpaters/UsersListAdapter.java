/*
 * Backs a selectable user list with two lists: allUsers, the full set from setUsers, and users,
 * the subset currently shown. getFilter and filter rebuild users from allUsers by matching the
 * query against names, department and designation. Selection is stored on the User objects
 * themselves, so it survives filtering, and getSelectedUsers reads it from allUsers. onSelected
 * toggles a user, informs an optional listener and, in single-selection mode, clears every other
 * user. onBindViewHolder then dims and blocks the unselected rows while one row is selected,
 * unless checkbox interaction is switched off.
 */
package com.renrirel.knownuggetssdk.views.share.adpaters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.views.share.viewHolders.UserVH;

import java.util.ArrayList;
import java.util.List;

public class UsersListAdapter extends RecyclerView.Adapter<UserVH> implements Filterable {

    /**
     * Optional; when null, selections are made without any callback.
     */
    public OnUserSelectedListener selectionListener;
    public List<User> users = new ArrayList<>();
    public List<User> allUsers = new ArrayList<>();
    public boolean selectable;
    public boolean checkBoxClickable = true;
    /**
     * Set by the last onSelected toggle: true if that toggle selected a user, false if it
     * deselected one.
     */
    public boolean hasSelection;
    public boolean singleSelection = false;

    public UsersListAdapter() {
    }

    /**
     * Both fields point at the caller's list until a filter replaces users with a list it builds.
     * The caller must notify the adapter afterwards, as setAdapter does.
     */
    public void setUsers(List<User> users, boolean singleSelection) {
        this.singleSelection = singleSelection;
        this.users = users;
        this.allUsers = users;
    }

    /**
     * Synchronous version of getFilter. It matches the query against one string that joins all
     * four names, so a query that spans two of the names, such as "last first", can also match.
     * Example: "ann" keeps a user named "Anna" and shows every user again when the query is empty.
     */
    public void filter(String query) {
        query = query.toLowerCase();

        // a fresh list, so that allUsers (possibly the same list) is not cleared
        users = new ArrayList<>();

        if (query.length() == 0) {
            users.addAll(allUsers);
        } else {
            for (User u : allUsers) {
                String allNames = u.getFirstName() + " " + u.getLastName() + " " + u.getFirstName(false) + " " + u.getLastName(false);
                if (allNames.toLowerCase().contains(query) ||
                        u.getDepartment().toLowerCase().contains(query) ||
                        u.getDesignation().toLowerCase().contains(query)) {
                    users.add(u);
                }
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        if (selectable) {
            v = inflater.inflate(LayoutIds.row_user_share, viewGroup, false);
            return new UserVH(v, selectable, this);
        } else {
            v = inflater.inflate(LayoutIds.row_user_share, viewGroup, false);
            return new UserVH(v, selectable, this);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull UserVH UserVH, int i) {
        User user = users.get(i);
        UserVH.setUser(user);
        UserVH.setCheckBoxState(user.isSelected());

        // With checkboxes disabled only the user and its checkbox state are bound, and the
        // single-selection styling below is skipped.
        if (!checkBoxClickable) {
            return;
        }

        // In single-selection mode with a user selected, only that user's row stays opaque. Other
        // rows are dimmed to 40%, and their select area gets a listener that returns true, which
        // consumes touches so those rows cannot be picked.
        if (singleSelection ) {
            if (hasSelection){
                if (user.isSelected()){
                    UserVH.rowLayout.setAlpha(1.0f);
                    UserVH.selectLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                } else {
                    UserVH.rowLayout.setAlpha(0.4f);
                    UserVH.selectLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            } else {
                // With no selection, each row is reset to opaque with a pass-through listener,
                // because recycled holders may still carry the blocking listener.
                UserVH.rowLayout.setAlpha(1.0f);
                UserVH.selectLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        if (users == null) {
            return 0;
        }
        return users.size();
    }

    public Object getItem(int position) {
        // Null is returned only for an empty list; an out-of-range position on a non-empty list
        // still makes List.get throw.
        if (users.isEmpty()) {
            return null;
        }
        return users.get(position);
    }

    /**
     * Reads allUsers rather than users, so selections hidden by the current filter are still
     * reported, in list order.
     */
    public List<String> getSelectedUsers() {
        List<String> selectedUserIds = new ArrayList<>();
        for (User user : allUsers) {
            if (user.isSelected()) {
                selectedUserIds.add(user.getId());
            }
        }
        return selectedUserIds;
    }

    public int selectedIndex = -1;
    public void setCheckBokClickable(boolean b) {
        // Only stores the flag, which onBindViewHolder reads when each row is next bound.
        this.checkBoxClickable = b;
    }

    public void setSelectable(boolean b) {
        this.selectable = b;
    }

    public void onSelected(int adapterPosition) {
        // -1 is RecyclerView.NO_POSITION, given for a holder that has no current position, so it
        // is ignored. Any other position indexes the filtered users list.
        if (adapterPosition == -1) {
            return;
        }
        if (users.get(adapterPosition).isSelected()) {
            users.get(adapterPosition).setSelected(false);
            hasSelection = false;
        } else {
            users.get(adapterPosition).setSelected(true);
            hasSelection = true;
        }

        if (selectionListener != null) {
            // The listener runs before single-selection clearing, so at that moment another user
            // may still be marked selected.
            selectionListener.onUserSelected(users.get(adapterPosition), hasSelection);
        }

        notifyDataSetChanged();

        // Example: A is selected and B is tapped. B becomes selected, the loop then clears both,
        // and B is selected again, leaving only B. Tapping B again leaves nobody selected.
        if (singleSelection){
            for (User user: allUsers) {
                user.setSelected(false);
            }
            User user = users.get(adapterPosition);
            if (hasSelection){
                user.setSelected(true);
            } else {
                user.setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    public void setUserSelectListener(OnUserSelectedListener listener) {
        this.selectionListener = listener;
    }

    public interface OnUserSelectedListener {
        void onUserSelected(User user, boolean b);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter; its performFiltering runs on a worker thread and reads
        // allUsers there.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                if (charSequence != null && charSequence.length() != 0) {
                    List<User> filteredUsers = new ArrayList<>();
                    String query = charSequence.toString().toLowerCase();
                    for (User u : allUsers) {
                        String firstLastName = u.getFirstName() + " " + u.getLastName();
                        String altFirstLastName = u.getFirstName(false) + " " + u.getLastName(false);

                        if (firstLastName.toLowerCase().contains(query) ||
                                altFirstLastName.toLowerCase().contains(query) ||
                                u.getDepartment().toLowerCase().contains(query) ||
                                u.getDesignation().toLowerCase().contains(query)) {
                            filteredUsers.add(u);
                        }
                    }
                    filterResults.values = filteredUsers;
                    filterResults.count = filteredUsers.size();
                } else {
                    // A null or empty query publishes allUsers itself, so users and allUsers
                    // become the same list again.
                    filterResults.values = allUsers;
                    filterResults.count = allUsers.size();
                }
                //finally we return the filtered list
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread and replaces the displayed list with the filter result
                // before redrawing.
                users = (ArrayList<User>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }



}
