package com.renrirel.knownuggetssdk.activities.nugget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrirel.knownuggetssdk.LayoutIds;
import com.renrirel.knownuggetssdk.ViewIds;
import com.renrirel.knownuggetssdk.modelClasses.ImageItem;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;
import com.renrirel.knownuggetssdk.utils.FrescoImageLoader;

/**
 * Screen for text, image and audio nuggets (written from its callers: Helper.goToNugget, the
 * nugget view, the playlist and the notification views start it with the "nugget" extra and a
 * "type" code): shows the nugget's name, its notes with their links, its images and its PDF
 * attachments, and records the nugget as consumed on opening (a nugget with PDFs is consumed when
 * a PDF is opened, as on the other nugget screens).
 */
public class MediaNuggetActivity extends NuggetFeedActivity {
    private Nugget nugget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_media_nugget);
        nugget = (Nugget) getIntent().getSerializableExtra("nugget");
        if (nugget == null) {
            finish();
            return;
        }
        initBaseViews();
        ((TextView) findViewById(ViewIds.tvPlaylistTitle)).setText(nugget.getName());
        TextView notes = findViewById(ViewIds.notesTv);
        notes.setText(Html.fromHtml(nugget.getNotes() == null ? "" : nugget.getNotes(), Html.FROM_HTML_MODE_LEGACY));
        setupTextLinks(notes);
        LinearLayout images = findViewById(ViewIds.container3);
        if (nugget.getPayload() != null && nugget.getPayload().getImages() != null) {
            for (ImageItem image : nugget.getPayload().getImages()) {
                SimpleDraweeView view = new SimpleDraweeView(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDisplayMetrics().widthPixels * 9 / 16));
                images.addView(view);
                FrescoImageLoader.loadImageWithCallback(view, image.getUrl());
            }
        }
        updatePdfIcon();
        consumeFeed();
        updateAcknowledgeState();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public Nugget getNugget() {
        return nugget;
    }
}
