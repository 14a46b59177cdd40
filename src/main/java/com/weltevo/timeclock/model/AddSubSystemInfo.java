/*
 * Gson reply to adding a subsystem: status, message and an AddSubSystemData under "data".
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddSubSystemInfo {
    /**
     * A reply without a status key decodes as 0.
     */
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no data object.
     */
    @Expose
    @SerializedName("data")
    private AddSubSystemData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AddSubSystemData getData() {
        return data;
    }
}
