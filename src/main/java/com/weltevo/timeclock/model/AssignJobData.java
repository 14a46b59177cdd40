package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a job's id, number, name and shift flag, each mapped by Gson to a snake_case JSON key,
 * plus a combined number-and-name label that is kept only on the client.
 */
public class AssignJobData {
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
     * The shift flag is a String exactly as the server sends it and is not parsed here.
     */
    @Expose
    @SerializedName("is_shift")
    private String isShift;

    private String job_number_name = "";

    /**
     * This is the only constructor, so every instance built in code receives all four mapped
     * values together.
     */
    public AssignJobData(String jobId, String jobNumber, String jobName, String isShift) {
        this.jobId = jobId;
        this.jobNumber = jobNumber;
        this.jobName = jobName;
        this.isShift = isShift;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getIsShift() {
        return isShift;
    }

    public void setIsShift(String isShift) {
        this.isShift = isShift;
    }

    public String getJob_number_name() {
        return job_number_name;
    }

    public void setJob_number_name(String job_number_name) {
        this.job_number_name = job_number_name;
    }
}
