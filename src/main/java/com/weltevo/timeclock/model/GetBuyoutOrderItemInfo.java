package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Also passed whole to the e-mail screen as JSON (extra selectedBuyoutOrderItemInfo) and read back
 * there, so everything in it must survive a Gson round trip.
 */
public class GetBuyoutOrderItemInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private GetBuyoutOrderItemPage data;

    public int getStatus() {
        return status;
    }

    public GetBuyoutOrderItemPage getData() {
        return data;
    }
}
