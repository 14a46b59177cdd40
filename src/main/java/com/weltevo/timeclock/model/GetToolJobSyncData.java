/*
 * Pairs a job id string with a lastSyncDate string. Both are set through the only constructor and
 * can be replaced later by setters, with no null or format check.
 */
package com.weltevo.timeclock.model;

public class GetToolJobSyncData {
    private String jobId;
    private String lastSyncDate;

    public GetToolJobSyncData(String jobId,String lastSyncDate){
        this.jobId = jobId;
        this.lastSyncDate = lastSyncDate;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
