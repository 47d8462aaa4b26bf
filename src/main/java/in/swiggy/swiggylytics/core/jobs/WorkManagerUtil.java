/*
 * Runs as an Android WorkManager job that wakes the analytics singleton and flushes it, and offers
 * two static methods that queue the job. Each scheduler cancels earlier work under its own tag,
 * then enqueues a one-time request with a config-supplied initial delay that runs only on a
 * connected network with battery not low. When run, doWork gets the Swiggylytics instance,
 * resumes, flushes and resets it. It then schedules finishWork on the io scheduler 150 seconds
 * later to pause analytics and cancel this request by id.
 */
package in.swiggy.swiggylytics.core.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import in.swiggy.swiggylytics.core.impl.AndroidLogger;
import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.utils.IoUtils;
import in.swiggy.swiggylytics.core.utils.JsonHttpClientProvider;
import in.swiggy.swiggylytics.core.utils.RxSchedulers;
import in.swiggy.swiggylytics.Swiggylytics;

import java.util.concurrent.TimeUnit;

public class WorkManagerUtil extends Worker {
    public Swiggylytics analytics;

    public WorkManagerUtil(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {

        // Only the exact, case-sensitive string "true" turns the experiment on; any other stored
        // value leaves expEnabled false.
        String expValue = IoUtils.getNonConfigString(getApplicationContext(), "swiggylytics_migration_experiment", "false");
        boolean expEnabled = expValue.equals("true");
        // The instance is kept in the field so that stopAnalytics, reached later through
        // finishWork, can pause the same object.
        analytics = Swiggylytics.getInstance(
                getApplicationContext(),
                new AndroidLogger(),
                JsonHttpClientProvider.createClient(null),
                expEnabled
        );

        // When isEnabled reports true, the job returns failure before resume, flush or reset run,
        // and no delayed finish is scheduled.
        if (Swiggylytics.isEnabled(getApplicationContext())) {
            return ListenableWorker.Result.failure();
        }

        // These three calls run on the worker thread in this order, before the delayed finish is
        // scheduled.
        analytics.resume();
        analytics.flush();
        analytics.reset();

        // pause the analytics and cancel this work after a delay
        RxSchedulers.fromCallableDelayed(() -> finishWork(), 150, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io()).subscribe();

        // Success is returned at once; the delayed finishWork fires after doWork has already
        // ended, independent of this result.
        return ListenableWorker.Result.success();
    }

    /**
     * Runs on the io scheduler 150 seconds after doWork; it returns a throwaway Object only
     * because the callable must yield a value.
     */
    private Object finishWork() throws Exception {
        //stop this worker now
        stopAnalytics();
        // Cancels only this request, by its own id, and leaves other work under the early or late
        // tag untouched.
        WorkManager.getInstance(getApplicationContext()).cancelWorkById(getId());
        return new Object();
    }

    public void stopAnalytics() {
        // Needs doWork to have set analytics first; a null field or isEnabled returning true makes
        // this a no-op.
        if(analytics != null && !Swiggylytics.isEnabled(getApplicationContext())) {
            analytics.pause();
        }
    }

    /**
     * Queues the early run: with getEarlyDelayMillis of 60000, the job becomes eligible one minute
     * after this call and then waits for its constraints.
     */
    public static void scheduleEarlyWork(ConfigManager configManager, Context context) {

        long delayMs = configManager.getEarlyDelayMillis();
        long retryDelayMs = configManager.getFlushIntervalMillis();

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        // Both constraints must hold together; WorkManager keeps the job waiting past its delay
        // until they do.
        constraintsBuilder.setRequiresBatteryNotLow(true);
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        // Cancelling by tag first means repeated calls replace the pending early request and
        // restart its delay rather than adding another.
        WorkManager.getInstance(context).cancelAllWorkByTag("schedule_early_tag");
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(WorkManagerUtil.class)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag("schedule_early_tag")
                .build();
        WorkManager.getInstance(context).enqueue(work);
    }

    /**
     * Mirrors scheduleEarlyWork with getLateDelayMillis and its own tag, so an early and a late
     * request can be pending at once without cancelling each other.
     */
    public static void scheduleLateWork(ConfigManager configManager, Context context) {

        long delayMs = configManager.getLateDelayMillis();
        long retryDelayMs = configManager.getRetryDelayMillis();

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiresBatteryNotLow(true);
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        WorkManager.getInstance(context).cancelAllWorkByTag("schedule_late_tag");
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(WorkManagerUtil.class)
                .setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .addTag("schedule_late_tag")
                .build();
        WorkManager.getInstance(context).enqueue(work);

    }

}
