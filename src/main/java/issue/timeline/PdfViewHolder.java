/*
 * Shows a timeline row for a PDF. bind sets the time and an action sentence, then reads an
 * optional title from the first payload map. Tapping the PDF icon checks for a listener and a
 * network connection, then starts PdfRenderActivity with the first entry's url. Offline, it shows
 * an alert instead. The tap reads the issue stored by bind.
 */
package issue.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.activities.PdfRenderActivity;
import com.renrirel.knownuggetssdk.utils.DialogUtils;
import com.renrirel.knownuggetssdk.utils.NetworkUtils;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.HashMap;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;

public class PdfViewHolder extends BaseIssueViewHolder {
    public ImageView pdfIcon;

    public TextView progressText;

    public TextView pdfNameText;

    /**
     * Set by bind and read by openPdf, so a row must be bound before its icon is tapped.
     */
    public UserIssue issue;

    public OnIssueActionListener listener;

    public PdfViewHolder(View itemView, OnIssueActionListener listener) {
        super(itemView);

        this.listener = listener;

        findItemViews(itemView);
    }

    public void bind(UserIssue model) {
        this.issue = model;

        bindTimestamp(model.getTimestamp());

        String action = getContext().getString(StringResources.issue_added_pdf);
        String message = this.issue.getName() + " " + action;

        progressText.setText(StringUtils.highlightMatches(message, new String[]{this.issue.getName()}));

        // A missing first entry or "pdfTitle" key throws here and is caught, which hides
        // pdfNameText.
        try {
            // A title value that is not a String is shown through its toString form.
            String pdfName = ((HashMap) model.getPayload().get(0)).get("pdfTitle").toString();

            if (pdfName != null && !pdfName.isEmpty()) {
                pdfNameText.setText(((HashMap) model.getPayload().get(0)).get("pdfTitle").toString());
                pdfNameText.setVisibility(View.VISIBLE);
            } else {
                pdfNameText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            pdfNameText.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);
        pdfIcon = view.findViewById(ViewIds.ivPdfIcon);
        pdfNameText = view.findViewById(ViewIds.tvPdfName);

        pdfIcon.setOnClickListener(this);
    }

    public final void openPdf() {
        // The listener is only tested here and never called, so with none set the icon does
        // nothing.
        if (listener != null) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                // With a null or empty payload the tap does nothing.
                if (issue.getPayload() != null && !issue.getPayload().isEmpty()) {
                    String url = (String) ((HashMap) issue.getPayload().get(0)).get("url");
                    Intent pdfIntent = new Intent(getContext(), PdfRenderActivity.class);
                    Bundle bundle = new Bundle();
                    // The viewer gets the address under the extra key url, and a payload entry
                    // with no url puts null there.
                    bundle.putString("url", url);
                    pdfIntent.putExtras(bundle);
                    getContext().startActivity(pdfIntent);
                }
            } else {
                // Offline taps end here, and the viewer is not started.
                DialogUtils.showAlertOkCancelDialog(getContext(),
                        StringResources.no_internet_connection,
                        StringResources.please_connect_try_again,
                        false,
                        true,
                        null);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the icon id matches, so remark taps, which the base also sends here, are ignored.
        if (id == ViewIds.ivPdfIcon) {
            openPdf();
        }
    }
}
