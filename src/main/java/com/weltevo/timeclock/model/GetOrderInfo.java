/*
 * Gson model of a reply with an int status and one GetOrderPage under data, which is null when the
 * reply leaves data out.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private GetOrderPage data;

    public int getStatus() {
        return status;
    }

    public GetOrderPage getData() {
        return data;
    }
}
