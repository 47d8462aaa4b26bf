// Stand-in for com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar (not served by the
// registry): the stories layout holds it; the code calls none of its members, so it is a plain
// view.
package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SegmentedProgressBar extends View {
    public SegmentedProgressBar(Context context) {
        super(context);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
