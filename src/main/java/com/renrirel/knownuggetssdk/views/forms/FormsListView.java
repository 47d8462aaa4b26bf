/*
 * Shows the user's forms, fetched once through FormListHelper and listed newest first, with a
 * search box that filters the adapter as the text changes. init requires a host context
 * implementing FormsListViewListener. It binds views, sets up search and the adapter, and starts a
 * 15-second timeout on the handler before showing progress and fetching. The fetch continuation
 * cancels that timeout and shows the sorted list, an empty message or an error; if the timeout
 * fires first, a could-not-reach-server message appears. Detaching removes any pending timeout. A
 * form tap goes to the info callback when the form has local drafts, otherwise to the form
 * callback.
 */
package com.renrirel.knownuggetssdk.views.forms;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ui.forms.UserFormAdapter;
import drafts.FormDraftStore;
import app.forms.FormListHelper;

public class FormsListView extends RelativeLayout implements UserFormAdapter.UserFormClickListener {
    private FormsListViewListener listener;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private UserFormAdapter adapter;
    private EditText searchEdit;
    private CardView searchCard;
    private FormListHelper formsHelper;
    /**
     * Created on the constructing thread's Looper. It only carries the timeout runnable, so
     * clearing all its callbacks cancels exactly that.
     */
    private Handler handler = new Handler();

    public FormsListView(Context context) {
        super(context);
        init(context, null);
    }

    public FormsListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormsListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Order matters here. Views are bound before search and adapter setup use them, formsHelper is
     * created before getForms checks it, and the timeout is posted before the fetch so the
     * continuation can cancel it.
     */
    private void init(Context context, AttributeSet attrs) {

        if (!(context instanceof FormsListViewListener)) {
            throw new RuntimeException(context.toString() + " must implement FormsListViewListener");
        }
        listener = (FormsListViewListener) context;

        View layoutView = LayoutInflater.from(context).inflate(LayoutIds.view_form_list, this, true);
        bindViews(layoutView);
        setupSearch();
        setupAdapter();
        formsHelper = new FormListHelper();
        scheduleTimeout();
        showProgress();
        getForms();


    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(ViewIds.rvList);
        emptyText = view.findViewById(ViewIds.tvEmptyList);
        progressBar = view.findViewById(ViewIds.progressBar);
        searchEdit = view.findViewById(ViewIds.etSearch);
        searchCard = view.findViewById(ViewIds.cvSearch);
    }

    private void showRecyclerView() {
        searchCard.setVisibility(VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    private void setupAdapter() {
        adapter = new UserFormAdapter();
        adapter.setFormClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                UserFormAdapter adapter = FormsListView.this.adapter;
                if (adapter != null) {
                    // Text is lowercased before filtering, so typing "Safety" filters on "safety".
                    adapter.getFilter().filter(editable.toString().toLowerCase());
                }
            }
        });
    }

    /**
     * remove callbacks
     */

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the pending timeout keeps it from changing views once the view has left the
        // window; the fetch itself keeps running.
        super.onDetachedFromWindow();
        cancelHideTimer();
    }

    private void cancelHideTimer() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void getForms() {
        if (formsHelper != null) {
            Task<ArrayList<UserForm>> getFormsTask = formsHelper.getUserForms(getContext());
            getFormsTask.continueWith(new Continuation<ArrayList<UserForm>, Object>() {
                @Override
                public Object then(Task<ArrayList<UserForm>> task) {
                    // The timeout is cancelled first so it cannot later replace what this
                    // continuation shows; progress is hidden in every outcome.
                    cancelHideTimer();
                    hideProgress();

                    // A cancelled or failed fetch shows the retrieval error. A successful but null
                    // or empty result ends up as the no-forms message in setFormsInList.
                    if (!task.isCancelled() && !task.isFaulted()) {
                        List<UserForm> userForms = task.getResult();
                        setFormsInList(userForms);
                    } else {
                        setNoForms(StringResources.error_retrieving_forms);
                    }

                    return null;
                }
            });

        } else {
            setNoForms(StringResources.error_retrieving_forms);
        }
    }

    private void setFormsInList(List<UserForm> forms) {
        if (forms != null && !forms.isEmpty()) {
            showRecyclerView();
            if (adapter != null) {
                // Sorts the list in place by createdAt, descending, since o2 is compared to o1:
                // forms created at 100 and 200 end up ordered 200, 100.
                Collections.sort(forms, new Comparator<UserForm>() {
                    @Override
                    public int compare(UserForm o1, UserForm o2) {
                        Date userFormCreatedAt = new Date(o2.getCreatedAt());
                        return userFormCreatedAt.compareTo(new Date(o1.getCreatedAt()));
                    }
                });
                adapter.setUsers(forms);
                adapter.notifyDataSetChanged();
            }
        } else {
            setNoForms(StringResources.no_forms);
        }
    }

    /**
     * After 15000 ms without a fetch result, replaces the list with a could-not-reach-server
     * message. A result that arrives later still replaces that message.
     */
    private void scheduleTimeout() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                setNoForms(StringResources.couldnot_reach_server_msg);
            }
        }, 15000);

    }

    /**
     * Both overloads hide the search card and the list and show the message, one from a string
     * resource and one from literal text.
     */
    private void setNoForms(int resId) {
        searchCard.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyText.setText(resId);
        emptyText.setVisibility(VISIBLE);
    }

    private void setNoForms(String msg) {
        searchCard.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        emptyText.setText(msg);
        emptyText.setVisibility(VISIBLE);
    }

    /**
     * Looks up stored drafts synchronously. A form with at least one draft goes to the info
     * callback, otherwise to the form callback; null forms are ignored.
     */
    public void onFormClicked(UserForm form, int pos) {
        if (listener != null && form != null) {
            List<DraftForm> draftForms = FormDraftStore.getDraftForms(getContext(), form.getKey());
            if (!draftForms.isEmpty()) {
                listener.onInfoIconClicked(form);
            } else {
                listener.onFormClicked(form);
            }
        }
    }

    /**
     * Unlike onFormClicked, this passes a null form straight on.
     */
    public void onInfoClicked(UserForm form, int pos) {
        if (listener != null) {
            listener.onInfoIconClicked(form);
        }
    }

    /**
     * Implemented by the host Activity; FormsListViewLive also requires this interface.
     */
    public interface FormsListViewListener {
        public void onFormClicked(UserForm form);

        public void onInfoIconClicked(UserForm form);
    }

    public void showToast(String message){
        Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
    }
}
