/*
 * Shows a timeline row of images. bind sets the time and, when the payload has entries, an action
 * sentence. It then builds a new image adapter from the url in each payload map. The strip scrolls
 * sideways, and an image tap passes the adapter's list and position straight to the listener.
 */
package issue.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.utils.StringUtils;
import com.renrirel.knownuggetssdk.views.issue.model.UserIssue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.issue.adapter.IssueAdapter.OnIssueActionListener;
import images.ImageAdapter;

public class ImagesViewHolder extends BaseIssueViewHolder {
    public TextView progressText;

    public OnIssueActionListener listener;

    public RecyclerView imagesList;

    public ImagesViewHolder(View itemView, OnIssueActionListener listener, RecyclerView.RecycledViewPool holder) {
        super(itemView);

        this.listener = listener;

        findItemViews(itemView);

        hideRemark();
    }

    public final void bindImages(UserIssue issue) {
        // A new adapter on each bind replaces the one left from the view's previous item.
        ImageAdapter adapter = new ImageAdapter();

        List<String> images = new ArrayList<>();

        // A null or empty payload gives an empty strip.
        for (int i = 0; issue.getPayload() != null && i < issue.getPayload().size(); i++) {
            // Each entry must be a HashMap, and an entry with no url key adds null to the list.
            // For example, three payload maps give three urls in order.
            images.add((String) ((HashMap) issue.getPayload().get(i)).get("url"));
        }

        adapter.setImages(images);

        adapter.setOnImageClickListener(new ImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClicked(List<String> images, int position) {
                // The listener is read at tap time, so with a null listener taps do nothing.
                if (ImagesViewHolder.this.listener != null) {
                    ImagesViewHolder.this.listener.onImageClicked(images, position);
                }
            }
        });

        imagesList.setAdapter(adapter);
    }

    public final void findItemViews(View view) {
        progressText = view.findViewById(ViewIds.tvProgressUserAction);

        imagesList = view.findViewById(ViewIds.rvImages);
        // Turning nested scrolling off keeps the inner strip out of the outer list's scroll
        // handling.
        imagesList.setNestedScrollingEnabled(false);
        imagesList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void bind(UserIssue issue) {
        bindTimestamp(issue.getTimestamp());

        // With a null or empty payload, progressText keeps its previous text.
        if (issue.getPayload() != null && !issue.getPayload().isEmpty()) {
            String action = getContext().getString(StringResources.added_images);
            String message = issue.getName() + " " + action;
            progressText.setText(StringUtils.highlightMatches(message, new String[]{issue.getName()}));
        }

        bindImages(issue);
    }

}
