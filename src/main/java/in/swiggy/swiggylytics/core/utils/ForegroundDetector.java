/*
 * Tracks whether any activity is resumed and tells listeners when the app moves between foreground
 * and background. A single instance receives activity lifecycle callbacks: a resume marks
 * foreground at once, while a pause only schedules checkBackground on the main looper 500 ms
 * later. The inForeground and paused flags, shared by the callbacks and that delayed check, decide
 * whether anything is reported.
 */
package in.swiggy.swiggylytics.core.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "in.swiggy.swiggylytics.core.utils.b";
    public boolean inForeground = false;
    public boolean paused = true;

    public static ForegroundDetector instance;

    public Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so adding a listener while a notification loop runs does not disturb that
     * loop.
     */
    public List<ForegroundListener> listeners =
            new CopyOnWriteArrayList<ForegroundListener>();

    /**
     * Latest pending check, kept so the next pause or resume can cancel it.
     */
    public Runnable backgroundCheckTask;

    /**
     * Returns the singleton, registering it with the application on first use.
     */
    public static ForegroundDetector getInstance(Application application) {
        if (instance == null) {
            ForegroundDetector.register(application);
        }

        return instance;
    }

    /**
     * Creates and registers the instance once; later calls ignore the application argument.
     */
    public static ForegroundDetector register(Application application) {

        if (ForegroundDetector.instance == null) {

            ForegroundDetector.instance = new ForegroundDetector();
            application.registerActivityLifecycleCallbacks(instance);
        }

        return instance;

    }

    @Override
    public void onActivityResumed(Activity activity) {

        paused = false;
        // Listeners fire only on the background-to-foreground edge.
        boolean wasBackground = !inForeground;
        inForeground = true;

        if (backgroundCheckTask != null) {
            // Cancelling the pending check means a pause quickly followed by a resume never
            // reports background.
            mainHandler.removeCallbacks(backgroundCheckTask);
        }

        if (wasBackground) {
            Log.i(TAG, "went foreground");
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onForeground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (backgroundCheckTask != null) {
            mainHandler.removeCallbacks(backgroundCheckTask);
        }

        // Example: activity A pauses at 0 ms and B resumes at 200 ms, which removes this task, so
        // nothing is reported; with no resume by 500 ms, checkBackground finds paused still true
        // and reports background.
        mainHandler.postDelayed(
                backgroundCheckTask = new Runnable() {
                    @Override
                    public void run() {
                        checkBackground();
                    }
                }, 500);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    private void checkBackground() {

        // inForeground false means background was already reported, so a repeated check stays
        // quiet.
        if (inForeground && paused) {

            inForeground = false;

            Log.i(TAG, "went background");
            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBackground();
                } catch (Exception exc) {
                    Log.e(TAG, "Listener threw exception!", exc);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

}
