package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One job of the user. Stored in preferences and passed between screens as Gson JSON.
 */
public class JobData {
    @Expose
    @SerializedName("job_id")
    private String jobId;
    @Expose
    @SerializedName("job_number")
    private String jobNumber;
    @Expose
    @SerializedName("job_name")
    private String jobName;
    /**
     * Kept as text ("1" for a shift job).
     */
    @Expose
    @SerializedName("is_shift")
    private String isShift;

    public String getJobId() {
        return jobId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getJobName() {
        return jobName;
    }

    public String getIsShift() {
        return isShift;
    }

    public void setIsShift(String isShift) {
        this.isShift = isShift;
    }
}
