/*
 * Binds one shared-form row from a UserForm. The constructor looks up the four views once, and
 * bind fills them and sets new click handlers each time a recycled row is reused. The form's read
 * state sets both the title weight and the unread dot, so the two always match. Both taps report
 * the row's adapter position as read at tap time, not at bind time, so it stays correct after rows
 * above it move.
 */
package formholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.forms.UserForm;
import com.renrirel.knownuggetssdk.utils.DateTimeFormats;

import ui.forms.UserFormAdapter;

/**
 * One form shared with the user: its name in bold until read, the share date, and an info
 * button. In append mode (a picker list) the info button is hidden.
 */
public class UserFormViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView time;
    public final View info;
    public final View unread;

    public UserFormViewHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(ViewIds.tvTitle);
        time = itemView.findViewById(ViewIds.tvTime);
        info = itemView.findViewById(ViewIds.ivInfo);
        unread = itemView.findViewById(ViewIds.vSeenUnseen);
    }

    public void bind(UserForm form, UserFormAdapter.UserFormClickListener listener, boolean appendMode) {
        name.setText(form.getName());
        name.setTypeface(null, form.isIsRead() ? Typeface.NORMAL : Typeface.BOLD);
        // INVISIBLE rather than GONE keeps the dot's space, so the title does not move when a form
        // becomes read.
        unread.setVisibility(form.isIsRead() ? View.INVISIBLE : View.VISIBLE);
        // A createdAt of zero or less shows an empty date instead of the formatted epoch. The text
        // is always set, so a reused row never keeps a previous form's date.
        time.setText(form.getCreatedAt() > 0 ? DateTimeFormats.formatMillis(form.getCreatedAt(), "dd MMM yyyy") : "");
        info.setVisibility(appendMode ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(v -> {
            if (listener != null) listener.onFormClicked(form, getBindingAdapterPosition());
        });
        info.setOnClickListener(v -> {
            if (listener != null) listener.onInfoClicked(form, getBindingAdapterPosition());
        });
    }
}
