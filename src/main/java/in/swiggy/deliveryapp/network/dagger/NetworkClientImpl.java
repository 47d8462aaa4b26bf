/*
 * Sends HTTP requests through OkHttp and reports each outcome to an INetworkResponseHandler as
 * either a JSONObject or a failure. request first folds the query parameters into the URL, then
 * builds the Request with a JSON body and headers, then enqueues it. OkHttp's callback passes any
 * received response to handleOnResponse, which parses it or maps it to a NetworkFailureException.
 * Transport failures become a NetworkFailureException with the no-network code when contextUtils
 * reports no connection. An exception thrown while building or enqueuing is sent to the handler
 * and recorded in Crashlytics.
 */
package in.swiggy.deliveryapp.network.dagger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import in.swiggy.deliveryapp.commons.rx.RxUtils;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.commons.utils.GsonBundle;
import in.swiggy.deliveryapp.network.Constants;
import in.swiggy.deliveryapp.network.INetworkResponseHandler;
import in.swiggy.deliveryapp.network.api.extensions.ApiExtensionsKt;
import in.swiggy.deliveryapp.network.exceptions.NetworkFailureException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class NetworkClientImpl implements INetworkClient {

    /**
     * Key looked up in the error map read from a failed response; the matching "statusCode" key is
     * a literal in handleOnResponse.
     */
    private final String KEY_STATUS_MESSAGE = "statusMessage";
    private OkHttpClient okHttpClient;
    private ContextUtils contextUtils;

    public NetworkClientImpl(OkHttpClient okHttpClient, ContextUtils contextUtils) {
        this.okHttpClient = okHttpClient;
        this.contextUtils = contextUtils;
    }

    /**
     * Accepts only boxed primitives and String, matched by exact class. Null and every other type,
     * such as a nested Map or List, return false, which is how finalizeUrl drops those query
     * values.
     */
    private boolean checkIfPrimitive(Object obj) {
        if (obj == null) return false;
        Class c = obj.getClass();
        return c == Double.class || c == Float.class || c == Long.class
                || c == Integer.class || c == Short.class
                || c == Character.class || c == Byte.class
                || c == Boolean.class || c == String.class;
    }

    private Request finalizeRequest(String method, String url, Map<String, Object> body, Headers headers) {
        // A non-null body map is serialized with JSONObject and sent as UTF-8 JSON, while a null
        // body sends none. OkHttp's builder throws if this conflicts with the method, for example
        // a GET with a body or a POST without one, and request catches that.
        Request.Builder requestBuilder = new Request.Builder().url(url).method(method, body != null ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObjectInstrumentation.toString(new JSONObject(body))) : null);
        if (headers != null) {
            // Replaces, rather than adds to, the headers already on the builder.
            requestBuilder.headers(headers);
        }
        return OkHttp3Instrumentation.build(requestBuilder);
    }

    private String finalizeUrl(String url, Map<String, Object> queryParams) {
        if (queryParams != null && !queryParams.isEmpty()) {
            // HttpUrl.parse returns null for an unparseable URL, so newBuilder then throws and
            // request reports the failure; this path runs only when there are query parameters.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
                if (checkIfPrimitive(entry.getValue())) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
            url = builder.build().toString();
        }
        return url;
    }

    private void handleOnResponse(Response response, INetworkResponseHandler networkResponseHandler) {
        // All handler calls below happen inside this callable. It returns a bare Object only
        // because a callable must return a value; nothing reads it.
        RxUtils.fromCallableOnIo(() -> {
            try {
                if (response.isSuccessful()) {
                    // 204 No Content
                    if (response.code() == 204) {
                        // A 204 has no body, so the body is not read and an empty object is
                        // delivered.
                        networkResponseHandler.onResponse(new JSONObject());
                        return new Object();
                    }
                    // Reading the body consumes it. A non-empty body that is not JSON makes the
                    // JSONObject constructor throw, and the catch below turns that into onFailure.
                    String responseString = response.body().string();
                    networkResponseHandler.onResponse(responseString != null && !responseString.isEmpty() ? new JSONObject(responseString) : new JSONObject());
                } else {
                    int statusCode = response.code();
                    HashMap<String, String> mapOfErrorMessage = ApiExtensionsKt.getErrorMessageIfAny(response);
                    String errorMessage = mapOfErrorMessage.get(KEY_STATUS_MESSAGE);
                    String errorStatusCode = mapOfErrorMessage.get("statusCode");

                    if (errorMessage == null || errorMessage.isEmpty()) errorMessage = "";
                    if (errorStatusCode == null || errorStatusCode.isEmpty()) errorStatusCode = String.valueOf(response.code());
                    // Example: a 500 response whose error map has neither statusMessage nor
                    // statusCode yields NetworkFailureException(500, "", "500").
                    networkResponseHandler.onFailure(new NetworkFailureException(statusCode, errorMessage, errorStatusCode));
                }
            } catch (Exception e) {
                // Catches body-read and JSON parse errors, so they reach the handler instead of
                // escaping the callable.
                Timber.e(e);
                networkResponseHandler.onFailure(e);
            }
            return new Object();
        });
    }

    private void logCrashOnNetworkCall(String method, String url, Map<String, Object> body, Map<String, Object> queryParams, Headers headers, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("Network crash on method: " + method + ", url: " + url);
        // Serialization errors in body or params are ignored, so the log line and the exception
        // are still recorded.
        try {
            sb.append("body: " + GsonInstrumentation.toJson(GsonBundle.BundleConverter.getGson(), body));
            sb.append("params: " + GsonInstrumentation.toJson(GsonBundle.BundleConverter.getGson(), queryParams));
        } catch (Throwable invalidJson) {
        }
        FirebaseCrashlytics.getInstance().log(sb.toString());
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    private void makeNetworkCall(Request request, INetworkResponseHandler networkResponseHandler) {
        Call call = OkHttp3Instrumentation.newCall(okHttpClient, request);
        // OkHttp lets each Call run only once. If the call has already executed, enqueue is
        // skipped and the handler gets no callback from this method.
        if (!call.isExecuted()) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.e(e);
                    // While the device reports no connection, the IOException is replaced by a
                    // NetworkFailureException carrying Constants.NETWORK_NOT_AVAILABLE_CODE and an
                    // empty message and status, so callers can tell being offline from other IO
                    // errors.
                    if (!contextUtils.isNetworkConnected()) {
                        networkResponseHandler.onFailure(new NetworkFailureException(Constants.NETWORK_NOT_AVAILABLE_CODE, "", ""));
                    } else {
                        networkResponseHandler.onFailure(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Every HTTP status, including 4xx and 5xx, arrives here; handleOnResponse
                    // separates success from error.
                    handleOnResponse(response, networkResponseHandler);
                }
            });
        }
    }

    @Override
    public void request(String method, String url, Map<String, Object> body, Map<String, Object> queryParams, Headers headers, INetworkResponseHandler networkResponseHandler) {
        try {
            // The steps run in this order because the Request needs the final URL. A throw in any
            // of them, such as a bad URL or a method and body mismatch, is caught below.
            String finalUrl = finalizeUrl(url, queryParams);
            Request request = finalizeRequest(method, finalUrl, body, headers);
            makeNetworkCall(request, networkResponseHandler);
        } catch (Throwable e) {
            networkResponseHandler.onFailure(e);
            // The handler is told first. The crash log gets the original url without the query
            // parameters.
            logCrashOnNetworkCall(method, url, body, queryParams, headers, e);
        }
    }

}
