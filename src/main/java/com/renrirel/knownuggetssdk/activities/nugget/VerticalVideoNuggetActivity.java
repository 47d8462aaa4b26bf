package com.renrirel.knownuggetssdk.activities.nugget;

import android.view.Window;
import android.view.WindowManager;

/** A "video-only" nugget marked to play full screen: the video screen without the status bar. */
public class VerticalVideoNuggetActivity extends VideoNuggetActivity {

    @Override
    public void configureWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
