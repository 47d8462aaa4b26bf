/*
 * Holds one string, read by Gson from the "geofenceType" key and null when that key is absent.
 */
package in.swiggy.deliveryapp.network.api.response.model;

import com.google.gson.annotations.SerializedName;

public class GeoFenceData {
    @SerializedName("geofenceType")
    private String geofenceType;

    public String getGeofenceType() {
        return geofenceType;
    }

    public void setGeofenceType(String geofenceType) {
        this.geofenceType = geofenceType;
    }
}
