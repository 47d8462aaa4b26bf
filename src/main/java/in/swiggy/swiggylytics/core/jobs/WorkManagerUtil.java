package in.swiggy.swiggylytics.core.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.c_2;
import androidx.work.n_2;
import androidx.work.o_2;
import androidx.work.x_2;

import in.swiggy.swiggylytics.core.impl.AndroidLogger;
import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.utils.IoUtils;
import in.swiggy.swiggylytics.core.utils.JsonHttpClientProvider;
import in.swiggy.swiggylytics.core.utils.RxSchedulers;
import in.swiggy.swiggylytics.Swiggylytics;

import java.util.concurrent.TimeUnit;

/**
 * Worker that builds the analytics instance. When Swiggylytics.isEnabled reports false, it
 * resumes, flushes and resets the instance, then runs finishWork 150 seconds later.
 */
public class WorkManagerUtil extends Worker {
    public Swiggylytics analytics;

    public WorkManagerUtil(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.a_2 doWork() {

        // The experiment is on only when the stored string is exactly "true", which is
        // case-sensitive. A missing value falls back to "false", which turns it off.
        String expValue = IoUtils.getNonConfigString(getApplicationContext(), "swiggylytics_migration_experiment", "false");
        boolean expEnabled = expValue.equals("true");
        analytics = Swiggylytics.getOrCreate(
                getApplicationContext(),
                new AndroidLogger(),
                JsonHttpClientProvider.createClient(null),
                expEnabled
        );

        // When isEnabled reports true, the worker returns here and nothing is resumed, flushed or
        // reset.
        if (Swiggylytics.isEnabled(getApplicationContext())) {
            return ListenableWorker.a_2.a();
        }

        analytics.resume();
        analytics.flush();
        analytics.reset();

        // pause the analytics and cancel this work after a delay
        RxSchedulers.fromCallableDelayed(() -> finishWork(), 150, TimeUnit.SECONDS, io.reactivex.schedulers.a_2.b()).subscribe();

        return ListenableWorker.a_2.c();
    }

    /**
     * The returned object carries no data. Only the pause and the call on this work's id matter.
     */
    private Object finishWork() throws Exception {
        //stop this worker now
        stopAnalytics();
        x_2.h(getApplicationContext()).b(getId());
        return new Object();
    }

    /**
     * Pauses only if doWork created the instance and the SDK still reports disabled. If it became
     * enabled during the 150 second wait, analytics keeps running.
     */
    public void stopAnalytics() {
        if(analytics != null && !Swiggylytics.isEnabled(getApplicationContext())) {
            analytics.pause();
        }
    }

    /**
     * The delay comes from getEarlyDelayMillis. The same tag string is used in both calls here, so
     * the two must stay identical.
     */
    public static void scheduleEarlyWork(ConfigManager configManager, Context context) {

        long delayMs = configManager.getEarlyDelayMillis();
        long retryDelayMs = configManager.getFlushIntervalMillis();

        c_2.a_2 constraintsBuilder = new c_2.a_2();
        constraintsBuilder.c(true);
        constraintsBuilder.b(n_2.CONNECTED);
        c_2 constraints = constraintsBuilder.a();

        x_2.h(context).a("schedule_early_tag");
        o_2 work = new o_2.a_2(WorkManagerUtil.class)
                .h(delayMs, TimeUnit.MILLISECONDS)
                .f(constraints)
                .a("schedule_early_tag")
                .b();
        x_2.h(context).c(work);
    }

    /**
     * Same shape as scheduleEarlyWork, but the delay comes from getLateDelayMillis and the work
     * uses its own tag.
     */
    public static void scheduleLateWork(ConfigManager configManager, Context context) {

        long delayMs = configManager.getLateDelayMillis();
        long retryDelayMs = configManager.getRetryDelayMillis();

        c_2.a_2 constraintsBuilder = new c_2.a_2();
        constraintsBuilder.c(true);
        constraintsBuilder.b(n_2.CONNECTED);
        c_2 constraints = constraintsBuilder.a();

        x_2.h(context).a("schedule_late_tag");
        o_2 work = new o_2.a_2(WorkManagerUtil.class)
                .h(delayMs, TimeUnit.MILLISECONDS)
                .f(constraints)
                .a("schedule_late_tag")
                .b();
        x_2.h(context).c(work);

    }

}
