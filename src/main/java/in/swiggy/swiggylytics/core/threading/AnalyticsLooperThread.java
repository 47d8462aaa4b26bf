/*
 * Runs a maximum-priority looper thread that hands events to an EventPipeline. Once the looper is
 * ready, a Handler bound to it is created before onPrepared runs, so handler stays null until that
 * callback fires. Messages whose obj is an Event go to enqueueEvent on this thread; any other
 * message is dropped.
 */
package in.swiggy.swiggylytics.core.threading;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import in.swiggy.swiggylytics.core.impl.EventPipeline;
import in.swiggy.swiggylytics.core.models.Event;
import io.reactivex.functions.Action;

public class AnalyticsLooperThread extends HandlerThread {

    public EventPipeline analyticsCore;
    public Action onPrepared;
    public Handler handler;

    public AnalyticsLooperThread(EventPipeline analyticsCore, String name, Action onPrepared) {
        super(name);
        setPriority(Thread.MAX_PRIORITY);
        this.analyticsCore = analyticsCore;
        this.onPrepared = onPrepared;
    }

    @Override
    public void onLooperPrepared() {
        this.handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof Event) {
                    analyticsCore.enqueueEvent((Event) msg.obj);
                }

            }
        };

        try {
            // A failing callback is only printed, and the looper still runs.
            onPrepared.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
