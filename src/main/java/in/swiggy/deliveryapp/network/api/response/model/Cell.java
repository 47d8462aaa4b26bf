/*
 * Models one heatmap cell as Gson reads it: a color string, an Integer value, a geohash, a polygon
 * list, a nested Display and a label.
 */
package in.swiggy.deliveryapp.network.api.response.model;

import in.swiggy.deliveryapp.network.api.response.heatmapsv2.Polygon;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Cell implements Serializable {
    @SerializedName("color")
    private String color;
    @SerializedName("value")
    private Integer value;
    @SerializedName("geohash")
    private String geohash;
    /**
     * Starts as null, so a cell without "polygon" returns null from getPolygon(), not an empty
     * list.
     */
    @SerializedName("polygon")
    private List<Polygon> polygon = null;
    @SerializedName("display")
    private Display display;
    @SerializedName("label")
    private String label;


    public String getColor() {
        return color;
    }

    public Integer getValue() {
        return value;
    }

    public String getGeohash() {
        return geohash;
    }

    public List<Polygon> getPolygon() {
        return polygon;
    }

    public Display getDisplay() {
        return display;
    }

    public String getLabel() {
        return label;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    public void setPolygon(List<Polygon> polygon) {
        this.polygon = polygon;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
