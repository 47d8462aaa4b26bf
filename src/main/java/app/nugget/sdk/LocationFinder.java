/*
 * Returns a best-effort last known location and registers itself for periodic updates from the
 * providers it queries. findLocation needs fine or coarse permission. It prefers the network
 * provider and falls back to GPS only when the network gave no location and fine permission is
 * held. The registrations stay active until stopLocationUpdates removes them through the manager
 * that findLocation stored, so the two must be called in that order. The listener callbacks are
 * empty, so the returned value comes only from getLastKnownLocation.
 */
package app.nugget.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class LocationFinder implements LocationListener {

    public Context context;
    public Location lastLocation;
    public LocationManager locationManager;

    public LocationFinder(Context context){
        this.context = context;
    }

    public Location findLocation(){
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,  android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

            if(locationManager != null) {
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // Cleared so that a value from an earlier call is not returned when neither
                // provider yields one now.
                lastLocation = null;
                if(isNetworkEnabled) {
                    // Asks for updates at most every 60000 ms (one minute) and every 10 metres of
                    // movement, delivered to this listener.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // GPS is tried when the network provider was disabled or had no cached fix.
                if(lastLocation == null) {
                    // GPS needs fine permission specifically. With only coarse permission and the
                    // network provider disabled, the result is null.
                    if(isGPSEnabled && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            }
            return lastLocation;
        }
        else{
            // Without permission nothing is registered, and locationManager keeps whatever value
            // it had.
            return null;
        }
    }

    public LocationManager getLocationManager(){
        // Fetches a new manager from the system service instead of returning the stored field, so
        // it also works before findLocation has run.
        return (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void stopLocationUpdates(){
        if (locationManager != null) {
            // Removes every registration made for this listener, network and GPS alike.
            locationManager.removeUpdates(LocationFinder.this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
