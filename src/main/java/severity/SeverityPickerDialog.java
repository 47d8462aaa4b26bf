package severity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;

import java.util.ArrayList;
import java.util.List;

import app.issue.adapter.SeverityAdapter;
import app.touch.RecyclerTouchListener;

/**
 * Lists the issue severities (SeverityAdapter's rows: name and colour), in the order given; a tap
 * hands the severity's name (what the issue stores as its severity), its position and its colour
 * to the listener and closes the dialog.
 */
public class SeverityPickerDialog extends DialogFragment {

    public interface OnSeveritySelectedListener {
        void onSeveritySelected(String name, int position, String color);
    }

    private String title = "";
    private List<IssueSeverity> severities = new ArrayList<>();
    private OnSeveritySelectedListener listener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeverities(List<IssueSeverity> severities) {
        this.severities = severities;
    }

    public void setOnSeveritySelectedListener(OnSeveritySelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SeverityAdapter adapter = new SeverityAdapter();
        adapter.setSeverities(severities);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                IssueSeverity severity = adapter.getSeverity(position);
                if (listener != null) {
                    listener.onSeveritySelected(severity.getName(), position, severity.getColor());
                }
                dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return new AlertDialog.Builder(requireContext()).setTitle(title).setView(list).create();
    }
}
