package com.renrirel.knownuggetssdk.activities.nugget;

import android.os.Bundle;

import com.renrirel.knownuggetssdk.activities.VideoPlayerActivity;
import com.renrirel.knownuggetssdk.modelClasses.Nugget;

/**
 * Screen of a "video-only" nugget (started by the nugget view, the feed and the playlist with the
 * "nugget" extra): plays the nugget's first video in the video player.
 */
public class VideoNuggetActivity extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Nugget nugget = (Nugget) getIntent().getSerializableExtra("nugget");
        if (nugget != null && nugget.getPayload() != null && nugget.getPayload().getVideo() != null
                && !nugget.getPayload().getVideo().isEmpty()) {
            getIntent().putExtra("media_url", nugget.getPayload().getVideo().get(0).getUrl());
        }
        super.onCreate(savedInstanceState);
    }
}
