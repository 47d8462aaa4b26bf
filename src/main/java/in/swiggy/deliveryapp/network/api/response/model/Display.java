/*
 * Holds an expiry and a label as plain strings; Cell and HeatMapData each nest one under their
 * "display" key, and expiry is not parsed into a time.
 */
package in.swiggy.deliveryapp.network.api.response.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Display implements Serializable {

    @SerializedName("expiry")
    private String expiry;
    @SerializedName("label")
    private String label;

    public String getExpiry() {
        return expiry;
    }

    public String getLabel() {
        return label;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
