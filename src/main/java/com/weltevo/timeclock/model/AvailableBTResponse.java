/*
 * Gson reply with a status, a message and one AvailableBTData object under "data".
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableBTResponse {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply carries no data object; the getter returns it unchecked.
     */
    @Expose
    @SerializedName("data")
    private AvailableBTData data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AvailableBTData getData() {
        return data;
    }
}
