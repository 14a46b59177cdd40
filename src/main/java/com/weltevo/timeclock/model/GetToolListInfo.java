/*
 * Gson model of a reply with an int status and one GetToolListPage under data, which is null when
 * the reply leaves data out.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetToolListInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private GetToolListPage data;

    public int getStatus() {
        return status;
    }

    public GetToolListPage getData() {
        return data;
    }
}
