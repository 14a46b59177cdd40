/*
 * Gson model of a job list reply: an int status, a message to show, and the JobData entries found
 * under data.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JobInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The field is declared as List but starts as an empty ArrayList, so it stays empty when the
     * reply has no data key.
     */
    @Expose
    @SerializedName("data")
    private List<JobData> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<JobData> getData() {
        return data;
    }
}
