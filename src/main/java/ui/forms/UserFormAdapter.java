/*
 * Shows user forms in a RecyclerView and filters them by name. allUsers is the source the filter
 * searches and displayedUsers holds the rows shown. Both start as empty lists and both setters
 * point them at the caller's list, while a published filter result replaces only displayedUsers.
 * Every row uses one layout. Binding passes the row's form, the click listener and the appendMode
 * flag to UserFormViewHolder, and binding the last row tells the bottom-reached listener the row
 * count.
 */
package ui.forms;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.LayoutIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import formholders.UserFormViewHolder;

public class UserFormAdapter extends RecyclerView.Adapter<UserFormViewHolder> implements Filterable {
    public BottomReachedListener bottomReachedListener;
    public UserFormClickListener formClickListener;
    public List<UserForm> allUsers = new ArrayList();
    public List<UserForm> displayedUsers = new ArrayList();
    /**
     * Only setUsersInAppendMode sets this to true, and nothing resets it, so every later bind
     * passes true.
     */
    public boolean appendMode = false;

    public UserForm getUser(int i) {
        List<UserForm> list = this.displayedUsers;
        // Returns null for a null or empty list, or for NO_POSITION (-1) from a holder that has
        // left the adapter. Any other out-of-range index still throws.
        if (list == null || list.isEmpty() || i == RecyclerView.NO_POSITION) {
            return null;
        }
        return this.displayedUsers.get(i);
    }

    public ArrayList<UserForm> getDisplayedUsers() {
        List<UserForm> list = this.displayedUsers;
        // Returns the displayed list itself, not a copy, so caller edits change the rows. A null
        // or empty list instead yields a fresh empty ArrayList.
        return (list == null || list.isEmpty()) ? new ArrayList<>() : (ArrayList) this.displayedUsers;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public UserFormViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new UserFormViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.forms_list_item, viewGroup, false));
    }

    public void setUsers(List<UserForm> list) {
        // Both fields share the caller's list, and no notify call is made, so the caller must
        // refresh the view.
        this.allUsers = list;
        this.displayedUsers = list;
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        return new Filter() {
            @Override // android.widget.Filter
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null or empty query hands back allUsers itself, restoring every row.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = UserFormAdapter.this.allUsers;
                    filterResults.count = UserFormAdapter.this.allUsers.size();
                } else {
                    ArrayList arrayList = new ArrayList();
                    for (UserForm userForm : UserFormAdapter.this.allUsers) {
                        // Runs on Filter's worker thread. The name and the query are both
                        // lowercased with the default locale, so the query "ann" matches "Annual
                        // Review".
                        if (userForm.getName().toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(userForm);
                        }
                    }
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();
                }
                return filterResults;
            }

            @Override // android.widget.Filter
            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Both branches do the same work: an empty result still replaces displayedUsers,
                // leaving no rows. Filter calls this on the UI thread.
                if (filterResults.count == 0) {
                    UserFormAdapter.this.displayedUsers = (ArrayList) filterResults.values;
                    UserFormAdapter.this.notifyDataSetChanged();
                    return;
                }
                UserFormAdapter.this.displayedUsers = (ArrayList) filterResults.values;
                UserFormAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<UserForm> list = this.displayedUsers;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setFormClickListener(UserFormClickListener userFormClickListener) {
        this.formClickListener = userFormClickListener;
    }

    public void setBottomReachedListener(BottomReachedListener bottomReachedListener) {
        this.bottomReachedListener = bottomReachedListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull UserFormViewHolder holder, int i) {
        BottomReachedListener bottomReachedListener;
        // Binding the last row reports i + 1, the row count, so a 15-row list reports 15. It fires
        // again each time that row is rebound.
        if (i == this.displayedUsers.size() - 1 && (bottomReachedListener = this.bottomReachedListener) != null) {
            bottomReachedListener.onBottomReached(i + 1);
        }
        // appendMode is read at every bind, so switching modes affects only rows bound afterward.
        holder.bind(this.displayedUsers.get(i), this.formClickListener, this.appendMode);
    }

    public void setUsersInAppendMode(List<UserForm> list) {
        this.allUsers = list;
        this.displayedUsers = list;
        this.appendMode = true;
    }

    /**
     * Called from onBindViewHolder with the row count when the last row is bound.
     */
    public interface BottomReachedListener {
        void onBottomReached(int i);
    }

    public interface UserFormClickListener {
        void onFormClicked(UserForm userForm, int i);

        void onInfoClicked(UserForm userForm, int i);
    }
}
