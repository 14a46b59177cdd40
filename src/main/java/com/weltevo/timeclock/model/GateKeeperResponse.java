/*
 * Gson reply with status, message and one GetKeeperData object under "data".
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GateKeeperResponse {
    /**
     * An absent status decodes as 0.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "data" key; no default is set.
     */
    @Expose
    @SerializedName("data")
    private GetKeeperData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public GetKeeperData getData() {
        return data;
    }
}
