/*
 * Sends JSON requests with OkHttp and returns the status code and body text as an ApiResponse,
 * keeping its own static instance and shared client. createClient builds a client whose
 * interceptor adds a JSON Content-Type to each request and resends failures, and
 * withRetryInterceptor attaches, to a copy of an existing client, a variant that puts that header
 * on the response instead. postJson runs through requestSafe and request.
 */
package in.swiggy.swiggylytics.core.utils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import in.swiggy.swiggylytics.core.interfaces.ConfigManager;
import in.swiggy.swiggylytics.core.interfaces.Logger;
import in.swiggy.swiggylytics.core.models.ApiResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Instrumented
public class JsonHttpClientProvider {

    public final OkHttpClient client;
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public Logger logger;
    public static JsonHttpClientProvider instance;
    public static OkHttpClient sharedClient;

    /**
     * newBuilder leaves the passed client unchanged; the copy shares its connection pool and
     * dispatcher and runs retryAfterResponse after the client's existing interceptors.
     */
    public static OkHttpClient withRetryInterceptor(OkHttpClient client, ConfigManager configManager) {
        return client.newBuilder().addInterceptor(chain -> retryAfterResponse(configManager, chain)).build();
    }

    /**
     * Only the first response gets the extra header; responses from retries are returned as the
     * chain gives them. The request itself is sent unchanged.
     */
    public static Response retryAfterResponse(ConfigManager configManager, Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        Response.Builder builder;
        // A Response is never a Response.Builder, so the response.newBuilder() branch is the one
        // taken.
        if (!((Object) response instanceof Response.Builder)) {
            builder = response.newBuilder();
        } else {
           builder = OkHttp3Instrumentation.newBuilder((Response.Builder) (Object) response);
        }
        response = builder.addHeader("Content-Type", "application/json").build();
        int tryCount = 0;
        // With no configManager the limit is 2, so at most 3 calls reach the server.
        int maxLimit =  (configManager!=null)?configManager.getSamplePercent():2;
        while (!response.isSuccessful() && tryCount < maxLimit) {
            tryCount++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    /**
     * The header is put on the request before the first attempt, so every retry sends it too.
     */
    public static Response retryInterceptor(ConfigManager configManager, Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().addHeader("Content-Type", "application/json");

        Request request = null;

        if (!(builder instanceof Request.Builder)) {
            request = builder.build();
        } else {
            request = OkHttp3Instrumentation.build(builder);
        }
        Response response = chain.proceed(request);
        // Retries unsuccessful responses up to the configured count
        int tryCount = 0;
        int maxLimit = (configManager!=null)?configManager.getSamplePercent():2;
        while (!response.isSuccessful() && tryCount < maxLimit) {
            tryCount++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    public JsonHttpClientProvider(final OkHttpClient okHttpClient, final ConfigManager configManager, final Logger logger) {
        // Only a null client is replaced by the default one with retries and timeouts.
        this.client = okHttpClient == null ? createClient(configManager) : okHttpClient;
        this.logger = logger;
    }

    /**
     * The first call decides the instance; later arguments are ignored.
     */
    public static JsonHttpClientProvider getInstance(final OkHttpClient okHttpClient, final ConfigManager configManager, final Logger logger) {
        if (instance == null) {
            instance = new JsonHttpClientProvider(okHttpClient, configManager, logger);
        }
        return instance;
    }

    /**
     * Cached in a static field, so only the first configManager counts. Each timeout uses
     * getMaxQueueSize() as milliseconds, defaulting to 15000.
     */
    public static OkHttpClient createClient(final ConfigManager configManager) {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout((configManager!=null)?configManager.getMaxQueueSize():15000, TimeUnit.MILLISECONDS)
                    .readTimeout((configManager!=null)?configManager.getMaxQueueSize():15000, TimeUnit.MILLISECONDS)
                    .writeTimeout((configManager!=null)?configManager.getMaxQueueSize():15000, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> retryInterceptor(configManager, chain))
                    .build();
        }
        return sharedClient;
    }

    /**
     * Logs any exception and returns null, so callers must check the result for null.
     */
    public final ApiResponse requestSafe(String url, int method, String jsonStringParams) {

        ApiResponse response = null;

        try {
            response = this.request(url, method, jsonStringParams, null);
        } catch (Exception x) {
            logger.logThrowable(x);
        }

        return response;

    }

    /**
     * For method 2, jsonStringParams becomes the POST body; other values ignore it and issue a
     * GET. Blocks until the body has been read.
     */
    public final ApiResponse request(String url, int method, String jsonStringParams, Headers headers) throws IOException {

        Request.Builder builder;
        // method 2 is a POST with a JSON body
        if (method == 2) {
            RequestBody body = RequestBody.create(this.jsonMediaType, jsonStringParams);
            builder = new Request.Builder()
                    .url(url)
                    .post(body);
        } else {
            builder = new Request.Builder()
                    .url(url);
        }
        if (headers != null) {
            builder.headers(headers);
        }
        Request request;
        if(!(builder instanceof Request.Builder)) {
            request = builder.build();
        } else {
            request = OkHttp3Instrumentation.build(builder);
        }

        Call call;
        // For a non-null client the else branch runs, creating the call via
        // OkHttp3Instrumentation.newCall.
        if(!(client instanceof OkHttpClient)) {
             call = client.newCall(request);
        } else {
             call = OkHttp3Instrumentation.newCall(client, request);
        }

        // A non-2xx code comes back inside the ApiResponse instead of as an exception.
        okhttp3.Response response = call.execute();
        return new ApiResponse(
                response.code(),
                response.body() != null ? response.body().string() : null
        );

    }

    public ApiResponse postJson(String url, String jsonString) {
        return requestSafe(url, 2, jsonString);
    }

}
