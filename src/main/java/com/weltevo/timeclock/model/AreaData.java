/*
 * One area as Gson reads it from a reply, its id and display name; the constructor builds the same
 * pair in code.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AreaData {
    @Expose
    @SerializedName("area_id")
    private String areaId;
    @Expose
    @SerializedName("area_name")
    private String areaName;

    /**
     * Both values are stored exactly as given, null included.
     */
    public AreaData(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }
}
