/*
 * Shows a searchable list of users loaded once through Helper.getUsers, and reports a tapped user
 * to the hosting Context, which must implement OnContactSelectedListener. The constructor binds
 * the inflated views and wires a text watcher that forwards the lowercased filter text to the
 * adapter. It then starts the load with the progress overlay shown. The continuation hides the
 * overlay, then either shows a toast on failure or sorts the users by first name and installs a
 * ContactAdapter. Tapping the filter field clears it and rebuilds the adapter over the sorted
 * list.
 */
package com.renrirel.knownuggetssdk.views.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.Helper;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.User;
import com.renrirel.knownuggetssdk.LayoutIds;

import adapters.ContactAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactListView extends RelativeLayout {

    public interface OnContactSelectedListener{
        void OnContactSelected(User contact);
    }

    public FrameLayout progressLayout;
    public ListView contactListView;
    public EditText filterEditText;
    /**
     * contacts and filteredContacts start as separate empty lists, but after a successful load
     * both refer to the same list object, so sorting one also sorts the other.
     */
    public List<User> contacts=new ArrayList<>();
    public List<User> filteredContacts=new ArrayList<>();
    /**
     * Null until the load succeeds, which is why the text watcher checks it before filtering.
     */
    public ContactAdapter contactAdapter;

    public OnContactSelectedListener listener;

    public ContactListView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        View rootView= LayoutInflater.from(getContext()).inflate(LayoutIds.view_contact_list, this, true);
        this.progressLayout=rootView.findViewById(ViewIds.flProgress);
        this.contactListView=rootView.findViewById(ViewIds.contactListView);
        this.filterEditText=rootView.findViewById(ViewIds.contactFilterEditText);
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the field and lowercased with the device locale before it
                // is passed on. Typing before the load finishes is ignored because contactAdapter
                // is still null.
                String text = filterEditText.getText().toString().toLowerCase(Locale.getDefault());
                ContactAdapter adapter=contactAdapter;
                if(adapter!=null){
                    adapter.filterContacts(text);
                }
            }
        });
        progressLayout.setVisibility(VISIBLE);
        Helper.getUsers(getContext())
                .continueWith(new Continuation<List<User>, Object>() {
                    @Override
                    public Object then(Task<List<User>> task) {
                        progressLayout.setVisibility(GONE);
                        // A cancelled or faulted task has no usable result, so only a toast is
                        // shown and no adapter is installed, which leaves the list empty and
                        // filtering inert.
                        if(task.isCancelled() || task.isFaulted()){
                            Toast.makeText(getContext(),"Some error",Toast.LENGTH_SHORT).show();
                        } else {
                            contacts=task.getResult();
                            filteredContacts=contacts;
                            // String.compareTo is case-sensitive, so "Zoe" sorts before "adam"
                            // because uppercase letters have lower code points.
                            Collections.sort(filteredContacts,new Comparator<User>() {
                                @Override
                                public int compare(User o1, User o2) {
                                    return o1.getFirstName().compareTo(o2.getFirstName());
                                }
                            });
                            contactAdapter=new ContactAdapter(contacts);
                            contactListView.setAdapter(contactAdapter);

                            contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes the contacts list, which is the same
                                    // sorted list the adapter was built from.
                                    listener.OnContactSelected(contacts.get(position));
                                }
                            });

                        }

                        return null;
                    }
                });

        filterEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which filters the current adapter
                // with an empty string before that adapter is replaced below.
                filterEditText.setText("");
                Collections.sort(filteredContacts,new Comparator<User>() {
                    @Override
                    public int compare(User o1, User o2) {
                        return o1.getFirstName().compareTo(o2.getFirstName());
                    }
                });
                contactAdapter=new ContactAdapter(filteredContacts);
                contactListView.setAdapter(contactAdapter);
            }
        });

        // The cast throws ClassCastException when the hosting Context does not implement
        // OnContactSelectedListener, so this view can only be inflated inside such a host.
        this.listener=(OnContactSelectedListener)context;

    }
}
