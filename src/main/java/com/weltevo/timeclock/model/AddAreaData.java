package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The id the server gave a newly added area.
 */
public class AddAreaData {
    @Expose
    @SerializedName("area_id")
    private String areaId;

    public String getAreaId() {
        return areaId;
    }
}
