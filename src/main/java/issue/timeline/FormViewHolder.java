/*
 * Shows a timeline row for a form event. bind picks create or close wording from the issue type
 * and marks the issue as an open or close form. It builds the form title from an optional nugget
 * name. Tapping the form area sends the bound issue to the listener. bind stores the nugget before
 * calling the helpers, because they read the field.
 */
package issue.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class FormViewHolder extends BaseIssueViewHolder {
    public UserIssue issue;

    public TextView progressText;

    public TextView formNameText;

    public ConstraintLayout formLayout;

    public OnIssueActionListener listener;

    public Nugget nugget;

    public FormViewHolder(View itemView, OnIssueActionListener listener) {
        super(itemView);

        this.listener = listener;

        findItemViews(itemView);
    }

    public final void bindClosureForm(UserIssue model) {
        progressText.setText(model.getName() + getContext().getString(StringResources.issue_submitted_a_close_report));
        // This changes the model object itself, not only the view.
        model.setCloseForm(true);

        // With no nugget or an empty name the title is Closure Report, and a nugget named Site A
        // gives Closure Report - Site A. The whole title is passed as both the text and the match.
        String nuggetName = ("Closure Report" + ((nugget == null || nugget.getName() == null || nugget.getName().isEmpty()) ? "" : " - " + nugget.getName()));
        formNameText.setText(StringUtils.highlightMatch(nuggetName, nuggetName));
    }

    public void bind(UserIssue model, Nugget nugget) {
        // A null model leaves every view as it was.
        if (model != null) {
            this.nugget = nugget;
            this.issue = model;

            bindTimestamp(model.getTimestamp());

            // Matching ignores case, so CLOSE_FORM counts too. Any other type fills only the
            // timestamp, and a null type throws here.
            if (model.getType().equalsIgnoreCase("create_form")) {
                bindCreateForm(model);
            } else if (model.getType().equalsIgnoreCase("close_form")) {
                bindClosureForm(model);
            }
        }
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
        formNameText = view.findViewById(ViewIds.tvFormName);
        formLayout = view.findViewById(ViewIds.issue_form_cl);
        formLayout.setOnClickListener(this);
    }

    public final void bindCreateForm(UserIssue model) {
        progressText.setText(model.getName() + getContext().getString(StringResources.issue_added_additional_info));
        model.setOpenForm(true);

        String nuggetName = ("Additional Info" + ((nugget == null || nugget.getName() == null || nugget.getName().isEmpty()) ? "" : " - " + nugget.getName()));
        formNameText.setText(StringUtils.highlightMatch(nuggetName, nuggetName));
    }

    public OnIssueActionListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then this checks for the form area id.
        super.onClick(v);

        if (v.getId() == ViewIds.issue_form_cl && getListener() != null) {
            getListener().onFormClicked(issue);
        }
    }
}
