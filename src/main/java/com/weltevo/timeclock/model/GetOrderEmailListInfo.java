/*
 * Gson model of a reply whose int status sits beside one GetOrderEmailListPage object under data,
 * which stays null when the reply omits that key.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderEmailListInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private GetOrderEmailListPage data;

    public int getStatus() {
        return status;
    }

    public GetOrderEmailListPage getData() {
        return data;
    }
}
