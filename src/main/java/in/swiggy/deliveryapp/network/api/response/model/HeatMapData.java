/*
 * Top level of a heatmap payload: batch and heatmap ids, a type, timestamps, a De, a Display and a
 * list of Zone, each Zone holding Cells and polygons. Gson fills the fields by their
 * @SerializedName keys and none has an initial value, so any absent key gives null from its
 * getter, including the Long timestamps.
 */
package in.swiggy.deliveryapp.network.api.response.model;

import in.swiggy.deliveryapp.network.api.response.heatmapsv2.De;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeatMapData {
    @SerializedName("batchId")
    private String batchId;
    @SerializedName("generatedTimestamp")
    private Long generatedTimestamp;
    @SerializedName("de")
    private De de;
    @SerializedName("zones")
    private List<Zone> zones;
    @SerializedName("display")
    private Display display;
    @SerializedName("heatmapId")
    private String heatmapId;
    @SerializedName("type")
    private String type;
    /**
     * The JSON key "expireAfter" lands in refreshInterval, read and written through
     * getRefreshInterval() and setRefreshInterval(); the field name does not appear in the
     * payload, and renaming the field is safe only while the key string stays.
     */
    @SerializedName("expireAfter")
    private Long refreshInterval;
    @SerializedName("expiryTimestamp")
    private Long expiryTimestamp;

    public String getBatchId() {
        return batchId;
    }

    public Long getGeneratedTimestamp() {
        return generatedTimestamp;
    }

    public De getDe() {
        return de;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<Zone> getZones() {
        return zones;
    }

    public Display getDisplay() {
        return display;
    }

    public String getHeatmapId() {
        return heatmapId;
    }

    public String getType() {
        return type;
    }

    public Long getRefreshInterval() {
        return refreshInterval;
    }

    public Long getExpiryTimestamp() {
        return expiryTimestamp;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setGeneratedTimestamp(Long generatedTimestamp) {
        this.generatedTimestamp = generatedTimestamp;
    }

    public void setDe(De de) {
        this.de = de;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void setHeatmapId(String heatmapId) {
        this.heatmapId = heatmapId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRefreshInterval(Long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setExpiryTimestamp(Long expiryTimestamp) {
        this.expiryTimestamp = expiryTimestamp;
    }
}
