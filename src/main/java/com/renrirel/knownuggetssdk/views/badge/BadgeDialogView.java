/*
 * Content of a badge popup. The two-argument constructor requires the hosting context to implement
 * OnInteractionListener, inflates the layout and forwards taps on the dismiss label to
 * badgeDismiss. initBadgeView then fills in the image and both labels. The one-argument
 * constructor does none of this setup.
 */
package com.renrirel.knownuggetssdk.views.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.customViews.CircleImageView;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

public class BadgeDialogView extends RelativeLayout {
    public CircleImageView badgeImage;
    public TextView messageLabel , dismissLabel , textLabel;

    public BadgeDialogView(Context context) {
        super(context);
    }

    public BadgeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checked before inflating, so a host without the interface fails at construction rather
        // than on the first tap.
        if(!(context instanceof OnInteractionListener))
            throw new RuntimeException(context.toString() + " must implement OnFeedInteractionListener");
        listener = (OnInteractionListener) context;
        LayoutInflater.from(getContext()).inflate(LayoutIds.view_badgedialog , this , true);
        badgeImage = findViewById(ViewIds.badge_imgView);
        messageLabel = findViewById(ViewIds.badge_messageLabel);
        textLabel = findViewById(ViewIds.badge_textLabel);
        dismissLabel = findViewById(ViewIds.dismissLabel);
        dismissLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.badgeDismiss();
            }
        });
    }

    public void initBadgeView(String imageURL , String message , String text){
        // Uses fields set by the two-argument constructor, so it must be called only on a view
        // built that way.
        FrescoImageLoader.loadImageWithRetry(badgeImage , imageURL);
        textLabel.setText(text);
        messageLabel.setText(message);
    }

    public OnInteractionListener listener;

    /**
     * Implemented by the hosting context, which decides what dismissing the badge does.
     */
    public interface OnInteractionListener {
        public void badgeDismiss();
    }
}
