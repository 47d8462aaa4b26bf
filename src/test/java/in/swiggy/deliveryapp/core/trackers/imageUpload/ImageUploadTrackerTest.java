/*
 * Checks the image upload tracker that AppModule builds. Its ImageUploadService has observeStatus
 * and observeEvents streams that the test drives through PublishProcessors. Single-upload events
 * and batch events each pair a STARTED with a COMPLETED. The tracker is expected to record one
 * timing metric per completed kind, single first and then bulk. It should also pass only the
 * successful single result to the app's own AnalyticsManager. Sleeps and a bounded polling loop
 * give the tracker's subscriptions time to attach and to deliver.
 */
package in.swiggy.deliveryapp.core.trackers.imageUpload;

import static org.junit.Assert.assertEquals;

import in.swiggy.deliveryapp.analytics.Metric;
import in.swiggy.deliveryapp.core.analytics.AnalyticsManager;
import in.swiggy.deliveryapp.core.dagger.modules.AppModule;
import in.swiggy.deliveryapp.core.misc.Result;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData;
import in.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadEvent;
import in.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadListEvent;
import in.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadResultEvent;
import in.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadSingleEvent;
import in.swiggy.deliveryapp.testing.Recorders;
import io.reactivex.processors.PublishProcessor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Image uploads are timed from their start and completion events; successful ones are reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUploadTrackerTest {

    @Test
    public void completedUploadsAreTimedSingleAndBulkAndOnlySuccessesReported() throws Exception {
        PublishProcessor<ImageUploadSingleEvent> status = PublishProcessor.create();
        PublishProcessor<ImageUploadListEvent> batches = PublishProcessor.create();
        Map<String, Object> streams = new HashMap<>();
        streams.put("observeStatus", status);
        streams.put("observeEvents", batches);
        // Copy-on-write lists, so the test thread can read the recorded calls while they may still
        // be added from other threads.
        List<Recorders.Call> metrics = new CopyOnWriteArrayList<>();
        List<Recorders.Call> native_ = new CopyOnWriteArrayList<>();
        new AppModule(RuntimeEnvironment.getApplication()).provideImageUploadTracker(
                Recorders.recording(ImageUploadService.class, new CopyOnWriteArrayList<>(), streams),
                Recorders.recording(in.swiggy.deliveryapp.analytics.manager.AnalyticsManager.class, metrics),
                Recorders.recording(AnalyticsManager.class, native_)).start();
        // Gives the tracker time to subscribe, since a PublishProcessor drops items sent before a
        // subscriber is attached.
        Thread.sleep(200);

        ImageUploadEvent started = new ImageUploadEvent("file:///a.jpg");
        ImageUploadData uploaded = new ImageUploadData("https://img.local/a", "a");
        batches.onNext(new ImageUploadListEvent("STARTED", 2, Arrays.asList(started, started)));
        status.onNext(new ImageUploadSingleEvent("STARTED", 0, started));
        // A failed completion for another file. The later assertion of a single trackImageUpload
        // call shows that failures are not reported.
        status.onNext(new ImageUploadSingleEvent("COMPLETED", 1,
                new ImageUploadResultEvent("file:///b.jpg", Result.failure(new IllegalStateException("rejected")))));
        // Lets time pass between index 0's STARTED event and its successful COMPLETED event.
        Thread.sleep(20);
        status.onNext(new ImageUploadSingleEvent("COMPLETED", 0,
                new ImageUploadResultEvent("file:///a.jpg", Result.success(uploaded))));
        batches.onNext(new ImageUploadListEvent("COMPLETED", 2, Arrays.asList(started, started)));

        // Polls every 10 ms for up to 5 s until both metrics are recorded, and stops early once
        // two are in.
        long end = System.currentTimeMillis() + 5_000;
        while (metrics.size() < 2 && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals(1, Recorders.named(native_, "trackImageUpload").size());
        // The first argument of the native call is the Result itself, and its value must be the
        // same ImageUploadData sent with the success.
        assertEquals(uploaded, ((Result<?, ?>) native_.get(0).args[0]).getValue());
        // Order matters: the single-upload metric is expected before the bulk one, the same order
        // in which their COMPLETED events were pushed.
        assertEquals(Arrays.asList("Cloudinary Image Upload", "Cloudinary Bulk Image Upload"), Arrays.asList(
                ((Metric) metrics.get(0).args[0]).getName$deliveryapp(), ((Metric) metrics.get(1).args[0]).getName$deliveryapp()));
    }
}
