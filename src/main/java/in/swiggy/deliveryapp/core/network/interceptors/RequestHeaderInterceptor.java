/*
 * OkHttp interceptor that rebuilds each outgoing request with headers for session, city, location,
 * device and app details. Any URL containing amazonaws.com passes through without added headers.
 * Other requests lose any Authorization header and gain the ozone login flag, a content type, an
 * optional city and coordinates, a fresh request ID, client identifiers, version and device
 * details, and an optional Accept-Language. The profile, location and context helpers are read
 * again on every request. The rebuilt request goes through the New Relic OkHttp3 builder before it
 * proceeds.
 */
package in.swiggy.deliveryapp.core.network.interceptors;

import android.location.Location;

import androidx.annotation.NonNull;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.valderix.ozonesdk.OzoneSdk;
import com.valderix.ozonesdk.models.AuthState;

import in.swiggy.deliveryapp.commons.utils.DeviceInfo;
import in.swiggy.deliveryapp.commons.utils.ContextUtils;
import in.swiggy.deliveryapp.core.auth.OzoneAuthManager;
import in.swiggy.deliveryapp.core.configs.profile.ProfileConfig;
import in.swiggy.deliveryapp.core.services.location.datasource.LocationDataSource;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

@Instrumented
public class RequestHeaderInterceptor implements Interceptor {
  public final ProfileConfig profileManager;
  public final LocationDataSource locationDataSource;
  public final ContextUtils contextUtils;
  public final OzoneAuthManager ozoneAuthPreference;

  public RequestHeaderInterceptor(ProfileConfig profileManager,
      LocationDataSource locationDataSource,
      ContextUtils contextUtils,
      OzoneAuthManager ozoneAuthPreference
  ) {
    this.profileManager = profileManager;
    this.locationDataSource = locationDataSource;
    this.contextUtils = contextUtils;
    this.ozoneAuthPreference = ozoneAuthPreference;
  }

  @Override
  @NonNull
  public Response intercept(Chain chain) throws IOException {
    Request.Builder builder = chain.request().newBuilder();

    // The substring test covers the whole URL, path and query included, and a match skips even the
    // Authorization removal.
    if (chain.request().url().toString().contains("amazonaws.com")) {
      return chain.proceed(OkHttp3Instrumentation.build(builder));
    }

    // Clearing existing auth headers
    builder.removeHeader("Authorization");

    // The flag is "true" only in the LOGGED_IN state; every other auth state sends "false".
    if (OzoneSdk.INSTANCE.getCurrentAuthState() == AuthState.LOGGED_IN) {
      builder.addHeader("ozone-enabled", "true");
    } else {
      builder.addHeader("ozone-enabled", "false");
    }


    // addHeader appends instead of replacing, so a header already on the original request is sent
    // twice; only Authorization and Accept-Language are removed first.
    builder.addHeader("Content-Type", "application/json");

    // The profile returns -1 when no city is set, and City-Id is then left out; a city of 5 is
    // sent as "5".
    int cityCode = profileManager.getCityId();
    if (cityCode != -1) {
      builder.addHeader("City-Id", String.valueOf(cityCode));
    }

    // lat and lng are sent together or not at all, depending on whether a current location exists.
    Location location = locationDataSource.getCurrentLocation();
    if (location != null) {
      builder.addHeader("lat", String.valueOf(location.getLatitude()));
      builder.addHeader("lng",
          String.valueOf(location.getLongitude()));
    }

    // A new UUID is generated on every call, so each request carries its own ID.
    builder.addHeader("requestId", contextUtils.generateUuid());
    builder.addHeader("User-Agent", "Android");
    builder.addHeader("X-Client-Id", "super-de-app");

    DeviceInfo deviceInfo = contextUtils.getDeviceInfo();
    builder.addHeader("app-version-name", deviceInfo.getVersionName());
    builder.addHeader("app-version-code",
        String.valueOf(deviceInfo.getVersionCode()));
    builder.addHeader("app-package-name", deviceInfo.getPackageName());
    builder.addHeader("os-version", deviceInfo.getOsVersion());
    // Manufacturer and model are joined with a hyphen, so X and Y become "X-Y".
    builder.addHeader("device",
        deviceInfo.getManufacturer() + "-" + deviceInfo.getModel());
    builder.addHeader("uid", deviceInfo.getUniqueId());

    // Accept-Language is replaced only when the profile locale is non-empty; otherwise the
    // original request's value stays.
    if (StringUtils.isNotEmpty(profileManager.getLocale())) {
      builder.removeHeader("Accept-Language");
      builder.addHeader("Accept-Language", profileManager.getLocale());
    }

    // Building through the instrumentation helper lets the monitoring agent track the call.
    return chain.proceed(OkHttp3Instrumentation.build(builder));
  }
}
