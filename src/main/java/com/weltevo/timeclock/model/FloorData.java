package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one floor of a budget with its id, budget id, name and the list of areas on it, mapped
 * by Gson to snake_case keys. Gson can use the no-arg constructor, so the area list starts out
 * empty. The three-argument constructor lets code build a floor without a budget id.
 */
public class FloorData {
    @Expose
    @SerializedName("floor_id")
    private String floorId;
    @Expose
    @SerializedName("budget_id")
    private String budgetId;
    @Expose
    @SerializedName("floor_name")
    private String floorName;

    /**
     * Starts as an empty list, so a JSON response with no "areas" key still gives callers a list
     * they can iterate. An explicit null in the JSON or in setAreaData replaces it with null.
     */
    @Expose
    @SerializedName("areas")
    private List<AreaData> areaData = new ArrayList<>();

    public FloorData(){

    }

    /**
     * Leaves budgetId null and stores the caller's list itself, so later changes to that list show
     * through getAreaData.
     */
    public FloorData(String floorId, String floorName, List<AreaData> areaData) {
        this.floorId = floorId;
        this.floorName = floorName;
        this.areaData = areaData;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public List<AreaData> getAreaData() {
        return areaData;
    }

    public void setAreaData(List<AreaData> areaData) {
        this.areaData = areaData;
    }
}
