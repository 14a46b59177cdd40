/*
 * Gson model of a reply to creating a tool, made of an int status, a message to show, and the
 * created tool under data.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitNewToolResponse {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The tool the server created.
     */
    @Expose
    @SerializedName("data")
    private GetToolAllToolDataItem data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no data key, so check it before reading the tool's fields.
     */
    public GetToolAllToolDataItem getData() {
        return data;
    }
}
