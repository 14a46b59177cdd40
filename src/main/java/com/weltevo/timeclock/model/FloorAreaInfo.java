/*
 * Gson reply with a status and the list of FloorData read from "floor_data".
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor list sits beside status, not under data.
 */
public class FloorAreaInfo {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Starts empty, so a reply without "floor_data" gives an empty list; an explicit JSON null
     * replaces it with null.
     */
    @Expose
    @SerializedName("floor_data")
    private List<FloorData> floorData = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<FloorData> getFloorData() {
        return floorData;
    }
}
