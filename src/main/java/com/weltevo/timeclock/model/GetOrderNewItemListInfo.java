/*
 * Gson model of a reply with an int status and one GetOrderNewItemListPage under data, which is
 * null when the reply omits that key.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrderNewItemListInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private GetOrderNewItemListPage data;

    public int getStatus() {
        return status;
    }

    public GetOrderNewItemListPage getData() {
        return data;
    }
}
