/*
 * Base activity that gives subclasses short toast helpers, a status bar tint and an empty window
 * hook. It also reports each onStart and onStop to the New Relic ApplicationStateMonitor.
 */
package com.renrirel.knownuggetssdk.activities;

import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrirel.knownuggetssdk.ColorResources;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class BaseActivity extends AppCompatActivity {

    public void showToastResId(int showToastResId) {
        Toast.makeText(this, showToastResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty hook that CarouselActivity and VideoPlayerActivity call from onCreate before they set
     * their content view.
     */
    public void configureWindow(Window window) {
    }

    public void showToast(String showString) {
        Toast.makeText(this, showString, Toast.LENGTH_SHORT).show();
    }

    public void applyStatusBarColor() {
        // Returns without change when the activity has no window yet.
        if (getWindow() == null) return;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(ColorResources.knStatusBarColor));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activityStopped call in onStop is the matching call, so the monitor gets started and
        // stopped calls in pairs.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
