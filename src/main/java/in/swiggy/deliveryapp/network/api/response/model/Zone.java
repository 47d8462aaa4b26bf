/*
 * Groups a named region with an Integer id, its list of Cell and its polygon list; both lists come
 * straight from the "cells" and "polygon" keys and stay null when those keys are absent.
 */
package in.swiggy.deliveryapp.network.api.response.model;

import in.swiggy.deliveryapp.network.api.response.heatmapsv2.Polygon;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Zone {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("cells")
    private List<Cell> cells;
    @SerializedName("polygon")
    private List<Polygon> polygon;

    /**
     * Hands back the stored list, not a copy, so edits by a caller change this zone.
     */
    public List<Cell> getCells() {
        return cells;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Polygon> getPolygon() {
        return polygon;
    }


    public void setCells(List<Cell> cells) {
        this.cells = cells;
    }


    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolygon(List<Polygon> polygon) {
        this.polygon = polygon;
    }
}
