/*
 * Builds the upload native module directly, with Recorders in place of its collaborators:
 * recording(Class, list) logs each call into the list, and an optional map supplies return values
 * by method name. The trampoline scheduler makes the Rx work run on the calling thread, so each
 * promise is settled when its call returns. One test checks that bill images go to the lazy sync
 * queue and that blank paths are dropped. The other checks that upload results are split by
 * outcome and that an empty list is rejected.
 */
package in.swiggy.deliveryapp.core.react.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import in.swiggy.deliveryapp.commons.fileIO.FileStorage;
import in.swiggy.deliveryapp.core.misc.Result;
import in.swiggy.deliveryapp.core.services.imageUpload.ImageUploadService;
import in.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData;
import in.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadResult;
import in.swiggy.deliveryapp.core.services.sync.lazyupdates.LazySyncQueue;
import in.swiggy.deliveryapp.testing.Recorders;
import in.swiggy.deliveryapp.testing.RecordingPromise;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JS uploads bill and delivery images: lazily through the sync queue, or at once to the image host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwiggyRNBillImageUploadModuleTest {
  /**
   * The queue's calls are recorded here so the tests can read them.
   */
  private final List<Recorders.Call> queued = new ArrayList<>();

  /**
   * Only the upload service changes between tests; the queue, file storage and scheduler are
   * always the same.
   */
  private SwiggyRNBillImageUploadModule module(ImageUploadService uploads) {
    return new SwiggyRNBillImageUploadModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()),
        Recorders.recording(LazySyncQueue.class, queued), uploads,
        Recorders.recording(FileStorage.class, new ArrayList<>()), Recorders.trampoline());
  }

  @Test
  public void billImageIsQueuedForItsOrderAndBlankInputIsIgnored() {
    SwiggyRNBillImageUploadModule module = module(Recorders.recording(ImageUploadService.class, new ArrayList<>()));

    module.uploadBillImage("file:///bill.jpg", "77");
    module.uploadBillImage(" ", "78");

    // named picks out the calls by method name; the path and the order id are passed through
    // unchanged.
    Recorders.Call call = Recorders.named(queued, "enqueueBillUpload").get(0);
    assertEquals(Arrays.asList("file:///bill.jpg", "77"), Arrays.asList(call.args));
    assertEquals(1, queued.size());
  }

  @Test
  public void uploadResultsAreSplitIntoSuccessesAndFailures() {
    List<ImageUploadResult> results = Arrays.asList(
        new ImageUploadResult("file:///a.jpg", Result.success(new ImageUploadData("https://img/a", "pa"))),
        new ImageUploadResult("file:///b.jpg", Result.failure(new Exception("too large"))));
    // uploadImages returns these two results, so the module never touches a real host.
    SwiggyRNBillImageUploadModule module = module(Recorders.recording(ImageUploadService.class, new ArrayList<>(),
        Collections.singletonMap("uploadImages", Single.just(results))));
    RecordingPromise promise = new RecordingPromise();

    // Because of the trampoline scheduler, the promise already holds its value when this call
    // returns.
    module.uploadImagesToCloudinary(JavaOnlyArray.of("file:///a.jpg", "file:///b.jpg"), "no_contact_delivery", promise);

    ReadableMap value = (ReadableMap) promise.value;
    ReadableMap ok = value.getMap("successfulImageUploads").getMap("file:///a.jpg");
    assertEquals("https://img/a", ok.getString("url"));
    assertEquals("pa", ok.getString("public_id"));
    // A failed upload is reported by its exception's message, keyed by the input URI.
    assertEquals("too large", value.getMap("failedImageUploads").getString("file:///b.jpg"));

    RecordingPromise empty = new RecordingPromise();
    module.uploadImagesToCloudinary(JavaOnlyArray.of(), "no_contact_delivery", empty);
    // An empty list of images rejects the promise.
    assertTrue(empty.rejected);
  }
}
