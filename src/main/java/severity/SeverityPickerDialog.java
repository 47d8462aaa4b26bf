package severity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.renrirel.knownuggetssdk.modelClasses.IssueSeverity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the issue severities by name, in the order given; a tap hands the severity's key, its
 * position and its colour to the listener and closes the dialog.
 */
public class SeverityPickerDialog extends DialogFragment {

    public interface OnSeveritySelectedListener {
        void onSeveritySelected(String key, int position, String color);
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
        List<String> names = new ArrayList<>();
        for (IssueSeverity severity : severities) {
            names.add(severity.getName());
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            IssueSeverity severity = severities.get(position);
            if (listener != null) {
                listener.onSeveritySelected(severity.getKey(), position, severity.getColor());
            }
            dismiss();
        });
        return new AlertDialog.Builder(requireContext()).setTitle(title).setView(list).create();
    }
}
