package formholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;
import com.renrirel.knownuggetssdk.views.forms.draft.DraftForm;

import ui.forms.DraftFormAdapter;

/**
 * One saved or shared form response. The form's name heads the row when the row starts a new
 * form ({@code showHeader}); a tap edits the response and a long press offers its actions.
 */
public class DraftFormViewHolder extends RecyclerView.ViewHolder {
    public final TextView formName;
    public final TextView name;
    public final TextView time;
    public final TextView status;
    public final View header;
    public final boolean showHeader;
    public final boolean pinned;
    public final boolean loadMore;

    public DraftFormViewHolder(@NonNull View itemView) {
        this(itemView, false, false, false);
    }

    public DraftFormViewHolder(@NonNull View itemView, boolean showHeader, boolean pinned, boolean loadMore) {
        super(itemView);
        this.showHeader = showHeader;
        this.pinned = pinned;
        this.loadMore = loadMore;
        header = itemView.findViewById(ViewIds.llHeader);
        formName = itemView.findViewById(ViewIds.tvTitle);
        name = itemView.findViewById(ViewIds.tvUserName);
        time = itemView.findViewById(ViewIds.tvTime);
        status = itemView.findViewById(ViewIds.tvStatus);
    }

    public void bind(DraftForm form, DraftFormAdapter.DraftFormClickListener listener) {
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        formName.setText(form.getFormName());
        name.setText(form.getName());
        // The stamp is kept as the millis' text; it shows as a date, as the responses row does.
        time.setText(DateTimeFormats.formatMillis(Long.parseLong(form.getTimeStamp()), "dd MMM yyyy"));
        String state = form.getStatus();
        status.setVisibility(state == null || state.isEmpty() ? View.GONE : View.VISIBLE);
        status.setText(state);
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onEditFormClicked(form);
        });
        itemView.setOnLongClickListener(v -> {
            if (listener == null) return false;
            listener.onEditFormLongClicked(form);
            return true;
        });
    }
}
