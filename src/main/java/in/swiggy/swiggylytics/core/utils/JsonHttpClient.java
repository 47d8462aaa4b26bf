/*
 * Sends JSON requests with OkHttp and returns the status code and body text as an ApiResponse.
 * getInstance keeps one static instance whose client, unless supplied, is built once by
 * createClient with timeouts and an interceptor that adds a JSON Content-Type header and resends
 * failed responses. postJson goes through requestSafe, which wraps request and turns exceptions
 * into null.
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
public class JsonHttpClient {

    public final OkHttpClient client;
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public Logger logger;
    public static JsonHttpClient instance;
    public static OkHttpClient sharedClient;

    /**
     * Each attempt resends the same request, and the previous response is closed first; with the
     * default limit of 2, a server that keeps failing is called 3 times and the last failure is
     * returned.
     */
    public static Response retryInterceptor(ConfigManager configManager, Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().addHeader("Content-Type", "application/json");

        Request request;

        // A non-null builder is always a Request.Builder, so the else branch builds the request.
        if (!(builder instanceof Request.Builder)) {
            request = builder.build();
        } else {
            request = OkHttp3Instrumentation.build(builder);
        }
        Response response = chain.proceed(request);
        // Retries unsuccessful responses up to the configured count
        int tryCount = 0;
        // Zero or a negative value from getSamplePercent() means no retries.
        int maxLimit = (configManager!=null)?configManager.getSamplePercent():2;
        while (!response.isSuccessful() && tryCount < maxLimit) {
            tryCount++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }

    public JsonHttpClient(final OkHttpClient okHttpClient, final ConfigManager configManager, final Logger logger) {
        // A supplied client is used as is, without the interceptor or timeouts from createClient.
        client = okHttpClient == null ? createClient(configManager) : okHttpClient;
        this.logger = logger;
    }

    /**
     * Later calls return the first instance and ignore their arguments.
     */
    public static JsonHttpClient getInstance(final OkHttpClient okHttpClient, final ConfigManager configManager, final Logger logger) {
        if (instance == null) {
            instance = new JsonHttpClient(okHttpClient, configManager, logger);
        }
        return instance;
    }

    public static OkHttpClient createClient(final ConfigManager configManager) {
        if (sharedClient == null) {
            // Built once and cached in a static field, so a later configManager has no effect;
            // each timeout takes getMaxQueueSize() as milliseconds, or 15000 without a
            // configManager.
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
     * Any method other than 2 sends a GET with no body. The call blocks the calling thread, and
     * network failures surface as IOException.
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
            // Replaces all headers set so far with the given set.
            builder.headers(headers);
        }
        Request  request;
        if(!(builder instanceof Request.Builder)) {
            request = builder.build();
        } else {
            request = OkHttp3Instrumentation.build(builder);
        }

        Call call;
        if(!(client instanceof OkHttpClient)) {
             call = client.newCall(request);
        } else {
             call = OkHttp3Instrumentation.newCall(client, request);
        }
        // The body is read whole into a String; an error status is returned inside the
        // ApiResponse, not thrown.
        okhttp3.Response response = call.execute();
        return new ApiResponse(
                response.code(),
                response.body() != null ? response.body().string() : null
        );

    }

    public ApiResponse postJson(String url, String jsonString) {
        return this.requestSafe(url, 2, jsonString);
    }

}
