/*
 * Shows draft forms in a RecyclerView and filters them by form name. It keeps two list references:
 * allForms is the source the filter searches, and draftForms holds the rows shown. Each setter
 * points both at the caller's list, and a published filter result replaces only draftForms.
 * getItemViewType picks type 1 in pinned mode or when a row shares its form id with the row above,
 * else 0. onCreateViewHolder turns that type and the pinned and load-more flags into a
 * DraftFormViewHolder. Binding the last row tells the bottom-reached listener the row count.
 */
package ui.forms;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import formholders.DraftFormViewHolder;

public class DraftFormAdapter extends RecyclerView.Adapter<DraftFormViewHolder> implements Filterable {
    /**
     * Unfiltered source for the filter, null until one of the three setters runs.
     */
    public List<DraftForm> allForms;
    public BottomReachedListener bottomReachedListener;
    public DraftFormClickListener editFormListener;
    /**
     * Rows currently shown. While this is null, getItemCount returns 0, so no row is created or
     * bound.
     */
    public List<DraftForm> draftForms = null;
    /**
     * Only setPinnedForms sets this to true and nothing resets it, so a later setDraftForms keeps
     * pinned row types.
     */
    public boolean pinnedEnabled = false;
    public boolean loadMoreEnabled = false;

    public void setBottomReachedListener(BottomReachedListener bottomReachedListener) {
        this.bottomReachedListener = bottomReachedListener;
    }

    /** The form shown at row i, or null when there is no such row. */
    public DraftForm getForm(int i) {
        List<DraftForm> list = this.draftForms;
        return (list == null || i < 0 || i >= list.size()) ? null : list.get(i);
    }

    public String getTimeStampAt(int i) {
        List<DraftForm> list = this.draftForms;
        // Guards only null and empty lists, so unlike getForm, an out-of-range index still throws
        // IndexOutOfBoundsException.
        return (list == null || list.isEmpty()) ? null : this.draftForms.get(i).getTimeStamp();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public DraftFormViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 0 starts a form group and passes true as the second holder argument, and type 1
        // passes false. Any other type falls back to the one-argument constructor.
        if (i == 0) {
            return new DraftFormViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.edit_form_list_item, viewGroup, false), true, this.pinnedEnabled, this.loadMoreEnabled);
        }
        if (i != 1) {
            return new DraftFormViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.edit_form_list_item, viewGroup, false));
        }
        return new DraftFormViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.edit_form_list_item, viewGroup, false), false, this.pinnedEnabled, this.loadMoreEnabled);
    }

    public void setDraftForms(List<DraftForm> list) {
        this.draftForms = list;
        this.allForms = list;
    }

    public void setEditFormListener(DraftFormClickListener draftFormClickListener) {
        this.editFormListener = draftFormClickListener;
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        return new Filter() {
            @Override // android.widget.Filter
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // A null or empty query hands back the allForms reference itself, not a copy, so
                // the full list reappears.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = DraftFormAdapter.this.allForms;
                    filterResults.count = DraftFormAdapter.this.allForms.size();
                } else {
                    ArrayList arrayList = new ArrayList();
                    for (DraftForm draftForm : DraftFormAdapter.this.allForms) {
                        // Filter runs this on a worker thread. Both sides are lowercased with the
                        // default locale, because toLowerCase() without an argument uses it too.
                        // So the query "ax" matches a form named "Tax".
                        if (draftForm.getFormName().toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(draftForm);
                        }
                    }
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();
                }
                return filterResults;
            }

            @Override // android.widget.Filter
            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Both branches act the same way: an empty result still replaces draftForms, so
                // the list shows no rows. Filter calls this on the UI thread.
                if (filterResults.count == 0) {
                    DraftFormAdapter.this.draftForms = (ArrayList) filterResults.values;
                    DraftFormAdapter.this.notifyDataSetChanged();
                    return;
                }
                DraftFormAdapter.this.draftForms = (ArrayList) filterResults.values;
                DraftFormAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<DraftForm> list = this.draftForms;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    // 1 when the row belongs to the same form as the row before it, else 0
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Pinned mode overrides grouping, so every row gets type 1.
        if (this.pinnedEnabled) {
            return 1;
        }
        // The first row has no row above it, so it always starts a group.
        if (i == 0) {
            return 0;
        }
        String formId = this.draftForms.get(i).getFormId();
        String previousFormId = this.draftForms.get(i - 1).getFormId();
        // Both ids are non-empty here. For example, "A7" after "a7" gives 1 because case is
        // ignored, while "A7" after "B2" gives 0.
        if (!formId.equalsIgnoreCase("") && !previousFormId.equalsIgnoreCase("")) {
            return formId.equalsIgnoreCase(previousFormId) ? 1 : 0;
        }
        if (!formId.equalsIgnoreCase("") && !previousFormId.equalsIgnoreCase("")) {
            return 0;
        }
        // Reached when either id is empty. Two empty ids count as the same form and give 1, while
        // one empty and one non-empty give 0.
        return this.draftForms.get(i).getFormId().equalsIgnoreCase(this.draftForms.get(i - 1).getFormId()) ? 1 : 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull DraftFormViewHolder holder, int i) {
        BottomReachedListener bottomReachedListener;
        // Binding the last row reports i + 1, which is the row count, so a 20-row list reports 20.
        // Nothing guards against repeats, so each rebind of that row reports again.
        if (i == this.draftForms.size() - 1 && (bottomReachedListener = this.bottomReachedListener) != null) {
            bottomReachedListener.onBottomReached(i + 1);
        }
        holder.bind(this.draftForms.get(i), this.editFormListener);
    }

    /**
     * None of the setters calls notifyDataSetChanged, so the caller must refresh the list after
     * swapping data.
     */
    public void setPinnedForms(List<DraftForm> list) {
        this.draftForms = list;
        this.allForms = list;
        this.pinnedEnabled = true;
    }

    /**
     * Same as setDraftForms, but it also turns on the load-more flag, which only affects holders
     * created afterward.
     */
    public void setLoadMoreForms(List<DraftForm> list) {
        this.draftForms = list;
        this.allForms = list;
        this.loadMoreEnabled = true;
    }

    /**
     * Called from onBindViewHolder with the row count when the last row is bound.
     */
    public interface BottomReachedListener {
        void onBottomReached(int i);
    }

    public interface DraftFormClickListener {
        void onEditFormClicked(DraftForm draftForm);

        void onEditFormLongClicked(DraftForm draftForm);
    }
}
