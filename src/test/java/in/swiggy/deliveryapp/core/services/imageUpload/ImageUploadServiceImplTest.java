/*
 * Drives the image upload service against an in-memory upload API that serves queued status codes
 * and numbered signing tokens. Each signed upload's second multipart part is read back as the
 * signature it used, so tests can see which token went out on which try. The tests cover a single
 * upload whose first try is rejected with 401, a two-image batch that should ask for a token once,
 * and an empty batch.
 */
package in.swiggy.deliveryapp.core.services.imageUpload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import in.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadResult;
import in.swiggy.deliveryapp.core.services.imageUpload.event.ImageUploadSingleEvent;
import in.swiggy.deliveryapp.network.CloudinaryApiService;
import in.swiggy.deliveryapp.network.api.response.GenerateTokenApiResponse;

import io.reactivex.Single;
import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

/** Signed image uploads: the signature is cached per folder and renewed once when the upload rejects it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUploadServiceImplTest {

    /** Answers in the order given; records each signed upload's signature. */
    private static final class Cloudinary implements CloudinaryApiService {
        /**
         * Status codes for successive uploads, taken from the front; once it is empty every upload
         * gets 200.
         */
        final Deque<Integer> uploadCodes = new ArrayDeque<>();
        /**
         * Signatures in upload order, including those of rejected tries.
         */
        final List<String> signaturesUsed = new ArrayList<>();
        /**
         * Number of tokens issued so far; it is also the suffix of the latest token, so the first
         * is sig-1.
         */
        int tokens;

        @Override public Single<Response<Map<Object, Object>>> uploadImage(MultipartBody file) {
            okio.Buffer buffer = new okio.Buffer();
            // Part 1 of the multipart body holds the signature; its bytes are written into a
            // buffer and read as UTF-8, and an IOException is rethrown unchecked.
            try { file.part(1).body().writeTo(buffer); } catch (java.io.IOException e) { throw new RuntimeException(e); }
            signaturesUsed.add(buffer.readUtf8());
            int code = uploadCodes.isEmpty() ? 200 : uploadCodes.poll();
            // A non-200 code answers with an error response carrying an empty JSON body.
            if (code != 200) return Single.just(Response.error(code, ResponseBody.create("{}", MediaType.get("application/json"))));
            Map<Object, Object> body = new java.util.HashMap<>();
            // The URL and public id carry the count of uploads seen so far, rejected ones
            // included, so the second try's URL ends in 2.
            body.put("secure_url", "https://img.local/" + signaturesUsed.size());
            body.put("public_id", "p" + signaturesUsed.size());
            return Single.just(Response.success(body));
        }

        @Override public Single<Response<GenerateTokenApiResponse>> generateSigningToken(long timestamp, String uploadPreset) {
            // Counted before the token is built, so tokens start at sig-1.
            tokens++;
            return Single.just(Response.success(new GenerateTokenApiResponse("sig-" + tokens)));
        }
    }

    /**
     * Writes three bytes to a new temp jpg and returns its absolute path; each call makes a
     * distinct file.
     */
    private static String image() throws Exception {
        File file = File.createTempFile("bill", ".jpg");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file.getAbsolutePath();
    }

    @Test
    public void aRejectedSignatureIsRenewedOnceAndTheUploadRetried() throws Exception {
        Cloudinary cloudinary = new Cloudinary();
        // Only the first upload is rejected; the retry falls to the default 200.
        cloudinary.uploadCodes.add(401);
        ImageUploadServiceImpl service = new ImageUploadServiceImpl(cloudinary);
        TestSubscriber<ImageUploadSingleEvent> status = new TestSubscriber<>();
        // Subscribes before uploading, so events emitted during the upload reach it.
        service.observeStatus().subscribe(status);

        ImageUploadResult result = service.uploadImageGroup(false, image(), null, "bills").blockingGet();

        assertTrue(result.getData().isSuccess());
        // Trace: try 1 uses sig-1 and gets 401, the service fetches sig-2 and tries again, and
        // that second upload answers with URL number 2.
        assertEquals("https://img.local/2", result.getData().getValue().getCloudUrl());
        assertEquals(Arrays.asList("sig-1", "sig-2"), cloudinary.signaturesUsed);
        // Only the first two events are checked: STARTED then COMPLETED, so no other event came
        // between them despite the 401.
        assertEquals(Arrays.asList("STARTED", "COMPLETED"),
                Arrays.asList(status.values().get(0).getEventType(), status.values().get(1).getEventType()));
    }

    @Test
    public void aBatchSignsOnceAndReusesTheSignature() throws Exception {
        Cloudinary cloudinary = new Cloudinary();
        ImageUploadServiceImpl service = new ImageUploadServiceImpl(cloudinary);

        // Two distinct files in one batch to the same folder.
        List<ImageUploadResult> results = service.uploadImages(Arrays.asList(image(), image()), "bills").blockingGet();

        assertEquals(2, results.size());
        // One token for the whole batch: both uploads carry sig-1, so the signature is reused
        // rather than fetched per image.
        assertEquals(1, cloudinary.tokens);
        assertEquals(Collections.nCopies(2, "sig-1"), cloudinary.signaturesUsed);
    }

    @Test
    public void anEmptyBatchAnswersAtOnceWithNoResults() {
        // An empty list in gives an empty list out as the single value.
        new ImageUploadServiceImpl(new Cloudinary()).uploadImages(Collections.emptyList(), "bills").test()
                .assertValue(Collections.emptyList());
    }
}
