/*
 * Lists users by full name and narrows the list by a text query. The displayed list is the
 * caller's own list, which filterContacts clears and refills. A copy taken in the constructor
 * keeps every contact for later searches. Selecting a contact through the listener empties the
 * displayed list but not the copy.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.views.chat.ContactListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseAdapter implements Comparable<User>, ContactListView.OnContactSelectedListener {

    /**
     * Same instance as the constructor argument, so filtering and selection change the caller's
     * list too.
     */
    public List<User> contacts = new ArrayList<>();
    /**
     * Filled once in the constructor. Contacts added to the caller's list later are not included
     * in searches.
     */
    public List<User> allContacts = new ArrayList<>();

    public ContactAdapter(List<User> contacts) {
        this.contacts = contacts;
        allContacts.addAll(contacts);
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Returns the position index, not the User.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(LayoutIds.contacts_rowview, parent, false);
            holder = new ContactViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactViewHolder) view.getTag();
        }

        // Shows first and last names joined by one space.
        holder.getNameLabel().setText(contacts.get(position).getFirstName() + " " + contacts.get(position).getLastName());

        return view;
    }

    public class ContactViewHolder {

        public TextView nameLabel;

        public ContactViewHolder(View view) {
            nameLabel = view.findViewById(ViewIds.tvName);
        }

        public TextView getNameLabel() {
            return nameLabel;
        }
    }

    /**
     * An empty query restores every contact. Otherwise a contact is kept if its first name, last
     * name, or "first last" full name contains the query. Both sides are lowercased with the
     * default locale. The full-name check lets "ann s" match "Ann Smith". The
     * first-name-plus-space check lets a query that ends in a space, such as "ann ", match that
     * first name.
     */
    public void filterContacts(String query) {
        query = query.toLowerCase(Locale.getDefault());
        contacts.clear();
        if (query.length() == 0) {
            contacts.addAll(allContacts);
        } else {
            for (User contact : allContacts) {
                if (contact.getFirstName().toLowerCase(Locale.getDefault()).contains(query)
                        || (contact.getFirstName() + " ").toLowerCase(Locale.getDefault()).contains(query)
                        || contact.getLastName().toLowerCase(Locale.getDefault()).contains(query)
                        || (contact.getFirstName() + " " + contact.getLastName()).toLowerCase(Locale.getDefault()).contains(query)) {
                    contacts.add(contact);
                }
            }
        }

        // Called in both branches so the list redraws after the contents are replaced.
        notifyDataSetChanged();
    }

    @Override
    public void OnContactSelected(User contact) {
        // Only the displayed list is cleared. allContacts keeps everyone, so a later
        // filterContacts call can fill it again.
        contacts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int compareTo(@NonNull User o) {
        return 0;
    }
}
