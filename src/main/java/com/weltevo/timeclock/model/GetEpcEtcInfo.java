/*
 * Gson reply with a status and one GetEpcEtcData under "data", and no message field.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetEpcEtcInfo {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Null if "data" is absent.
     */
    @Expose
    @SerializedName("data")
    private GetEpcEtcData data;

    public int getStatus() {
        return status;
    }

    public GetEpcEtcData getData() {
        return data;
    }
}
