/*
 * Fetches one device location as a bolts Task through a shared singleton wrapped around the fused
 * location client. getLastLocation clears any earlier pending request, installs a listener that
 * completes the task, reads the cached last location and starts high-accuracy updates. The first
 * live update delivers a fresh location, removes the updates, cancels the timeout and drops the
 * listener. If no update arrives within 5 seconds of the cached read succeeding, the timeout
 * delivers the cached location instead; a failed cached read stops updates and completes with
 * null. Callers need location permission, since the permission check is suppressed.
 */
package location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * One shared instance holds the current listener, so each getLastLocation call replaces any
 * request still pending.
 */
public class LocationHelper {

    public static LocationHelper instance;
    public FusedLocationProviderClient locationClient;
    public LocationCallback locationCallback;
    public LastLocationListener listener;
    public Handler handler;
    public Runnable timeoutRunnable;

    public LocationHelper() {
        // new Handler() binds to the looper of the thread that first calls getInstance, so
        // timeouts run on that thread.
        handler=new Handler();
    }

    public interface LastLocationListener {
        /**
         * withCache is true when the location comes from the cached read or its failure, and false
         * when it comes from a live update.
         */
        public void onLastLocation(Location location, boolean withCache);
    }

    public static Task<Location> getLastLocation(Context context) {
        final TaskCompletionSource<Location> taskSource = new TaskCompletionSource<>();
        // Must precede setLocationListener, because reset only acts while a listener is set and
        // would otherwise drop the new one.
        getInstance().reset();
        getInstance().setLocationListener(new LastLocationListener() {
            @Override
            public void onLastLocation(Location location, boolean withCache) {
                if(location==null){
                    taskSource.setResult(null);
                }else {
                    taskSource.setResult(location);
                }
            }
        });
        // requestLastLocation must run first because it assigns locationClient, which
        // startLocationUpdates uses.
        getInstance().requestLastLocation(context);
        getInstance().startLocationUpdates();
        return taskSource.getTask();
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }

        return instance;
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        createLocationCallback();
        LocationRequest locationRequest = createLocationRequest();
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    public final LocationRequest createLocationRequest() {
        // Asks for an update every 10000 ms and accepts them as often as every 5000 ms, but only
        // the first is used because the callback removes updates on arrival.
        LocationRequest request = new LocationRequest()
                .setInterval(10000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return request;
    }

    public final void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Unsubscribes on the first result so the request yields a single location.
                locationClient.removeLocationUpdates(locationCallback);
                if(!locationResult.getLocations().isEmpty()){
                    if (listener != null) {
                        // The list's last entry is the newest location; with three locations,
                        // index 2 is passed.
                        listener.onLastLocation(locationResult.getLocations().get(locationResult.getLocations().size() - 1), false);
                        if(handler!=null && timeoutRunnable!=null){
                            handler.removeCallbacks(timeoutRunnable);
                        }
                        // Clearing the listener keeps a later timeout or callback from reporting a
                        // second time.
                        listener=null;
                    }
                }else{
                    if (listener != null) {
                        // For an empty result, the result's own last location is reported, which
                        // may be null.
                        listener.onLastLocation(locationResult.getLastLocation(), false);
                        if(handler!=null && timeoutRunnable!=null){
                            handler.removeCallbacks(timeoutRunnable);
                        }
                        listener=null;

                    }
                }
            }
        };
    }

    @SuppressLint("MissingPermission")
    public void requestLastLocation(Context context) {
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Falls back to the cached location if no fresh update arrives within 5 seconds
                        timeoutRunnable=new Runnable() {
                            @Override
                            public void run() {
                                LocationHelper.getInstance().stopLocationUpdates();
                                if (listener != null) {
                                    listener.onLastLocation(location, true);
                                }
                            }
                        };
                        // The timeout is only armed after the cached read succeeds, and the first
                        // live update cancels it through removeCallbacks.
                        handler.postDelayed(timeoutRunnable,5000);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure no timeout is armed; updates are stopped and the task
                        // completes with null.
                        LocationHelper.getInstance().stopLocationUpdates();
                        if (listener != null) {
                            listener.onLastLocation(null, true);
                        }
                    }
                });
    }

    public void setLocationListener(LastLocationListener locationListener) {
        listener = locationListener;
    }

    public void reset() {
        // Acts only while a request is pending, meaning client, callback and listener are all set;
        // removeCallbacksAndMessages(null) drops every queued timeout on the handler.
        if (locationClient != null && locationCallback!=null && listener!=null) {
            locationClient.removeLocationUpdates(locationCallback);
            listener = null;
            locationCallback=null;
            if(handler!=null){
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void stopLocationUpdates(){
        // Removes updates but leaves the listener and callback set, which lets the timeout
        // runnable still report right after calling this.
        if (locationClient != null && locationCallback!=null && listener!=null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }
}
