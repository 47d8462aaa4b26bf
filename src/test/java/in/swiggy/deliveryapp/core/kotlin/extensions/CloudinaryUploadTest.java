/*
 * Checks the Cloudinary client that the network module provides, with its hosts pointed at a local
 * mock server through two system properties. A signing token is fetched first, and then the file
 * is posted with that token. Responses are served in the order they were queued, so the token, the
 * upload result and a 401 line up with the three calls. The last call shows a refused upload
 * surfacing as a NetworkFailureException that carries the HTTP status.
 */
package in.swiggy.deliveryapp.core.kotlin.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import in.swiggy.deliveryapp.commons.utils.AppEnvironment;
import in.swiggy.deliveryapp.core.services.imageUpload.data.CloudinarySignature;
import in.swiggy.deliveryapp.core.services.imageUpload.data.ImageUploadData;
import in.swiggy.deliveryapp.network.CloudinaryApiService;
import in.swiggy.deliveryapp.network.dagger.NetworkDaggerModule;
import in.swiggy.deliveryapp.network.exceptions.NetworkFailureException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A signed image upload (token, then file) through the Cloudinary API that NetworkDaggerModule builds, its hosts set to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudinaryUploadTest {
    /**
     * One server plays both the token host and the upload host, and it is started only after its
     * responses are queued.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // System properties are process-wide, so both are cleared after each test to keep the mock
        // hosts out of later tests.
        System.clearProperty("deliveryapp.cloudinary_url");
        System.clearProperty("deliveryapp.stores_url");
        server.shutdown();
    }

    @Test
    public void signsWithAFetchedTokenUploadsTheFileAndReadsTheImageUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"token\":\"sig-1\"}"));
        server.enqueue(new MockResponse().setBody("{\"secure_url\":\"https://img/1.jpg\",\"public_id\":\"bills/1\"}"));
        // The third response answers the second upload, so that call fails with status 401.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.start();
        // Both hosts are set to the mock server before providesCloudinaryApiService runs.
        System.setProperty("deliveryapp.cloudinary_url", server.url("/").toString());
        System.setProperty("deliveryapp.stores_url", server.url("/").toString());
        Application app = RuntimeEnvironment.getApplication();
        CloudinaryApiService cloudinary = new NetworkDaggerModule().providesCloudinaryApiService(new AppEnvironment(app),
                new OkHttpClient(), new ArrayList<>(), new Gson());
        File image = File.createTempFile("bill", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The token request carries timestamp 1700 and preset bills, and both appear as query
        // parameters in the recorded path.
        String token = cloudinary.generateSigningToken(1700L, "bills").blockingGet().body().getToken();
        assertEquals("/generate-token?timestamp=1700&upload_preset=bills", server.takeRequest().getPath());
        CloudinarySignature signature = new CloudinarySignature(token, 1700L, "bills");

        // The upload reuses the same timestamp and preset in its signature; its result maps
        // secure_url to the cloud URL and public_id to the public id.
        ImageUploadData uploaded = CloudinaryUploadKt.uploadWithSignature(cloudinary, signature, image.getPath(), "bills").blockingGet();

        assertEquals("https://img/1.jpg", uploaded.getCloudUrl());
        assertEquals("bills/1", uploaded.getPublicId());
        RecordedRequest request = server.takeRequest();
        // The path holds the cloud name demo-cloud, which this test does not set, followed by the
        // image upload endpoint.
        assertEquals("/v1_1/demo-cloud/image/upload", request.getPath());
        String form = request.getBody().readUtf8();
        // The multipart body must hold the token, the timestamp, and the temp file's own name as
        // the file part's filename.
        assertTrue(form.contains("sig-1") && form.contains("1700") && form.contains("filename=\"" + image.getName() + "\""));

        // ignoreElement turns the Single into a Completable, whose blockingGet returns the error
        // rather than throwing it, so the 401 can be inspected.
        Throwable refused = CloudinaryUploadKt.uploadWithSignature(cloudinary, signature, image.getPath(), "bills")
                .ignoreElement().blockingGet();
        assertEquals(401, ((NetworkFailureException) refused).getHttpStatusCode());
    }
}
