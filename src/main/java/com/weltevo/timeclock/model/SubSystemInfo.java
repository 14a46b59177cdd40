/*
 * Gson model of a reply with an int status and the list of SubSystemData entries found under
 * sub_system_data.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-system list sits beside status, not under data.
 */
public class SubSystemInfo {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * The list starts empty, so a reply without sub_system_data gives an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("sub_system_data")
    private List<SubSystemData> subSystemData = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<SubSystemData> getSubSystemData() {
        return subSystemData;
    }
}
