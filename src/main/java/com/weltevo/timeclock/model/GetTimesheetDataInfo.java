/*
 * Gson model of a reply with an int status and one GetTimesheetDataPage under data, which stays
 * null when the reply omits that key.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTimesheetDataInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private GetTimesheetDataPage data;

    public int getStatus() {
        return status;
    }

    public GetTimesheetDataPage getData() {
        return data;
    }
}
