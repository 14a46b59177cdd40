/*
 * Holds one timesheet row that Gson parses from a JSON object, and keeps every value as a String,
 * including the flags and the date parts. Each field starts as an empty string. When Gson builds
 * the object through its implicit no-argument constructor, a key missing from the JSON leaves that
 * "" in place, while an explicit JSON null overwrites it with null. The accessors are plain
 * get/set pairs with no checks or conversion.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTimesheetDataItem {
    @SerializedName("job_id")
    @Expose
    private String jobId="";
    @SerializedName("user_id")
    @Expose
    private String userId="";
    @SerializedName("EmpNumber")
    @Expose
    private String empNumber="";
    @SerializedName("EmpName")
    @Expose
    private String empName="";
    @SerializedName("inOut")
    @Expose
    private String inOut="";
    @SerializedName("modified_date")
    @Expose
    private String modifiedDate="";
    /**
     * The injury and illness flags are typed String, so Gson does not turn them into booleans. A
     * JSON true or 1 is stored as the text "true" or "1".
     */
    @SerializedName("isInjured")
    @Expose
    private String isInjured="";
    @SerializedName("is_illness")
    @Expose
    private String isIllness="";
    @SerializedName("date")
    @Expose
    private String date="";
    @SerializedName("time")
    @Expose
    private String time="";
    /**
     * date, time and actual_datetime are kept as three separate strings, and nothing here parses
     * them or checks one against another.
     */
    @SerializedName("actual_datetime")
    @Expose
    private String actualDatetime="";

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getEmpNumber() {
        return empNumber;
    }

    public void setEmpNumber(String empNumber) {
        this.empNumber = empNumber;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getInOut() {
        return inOut;
    }

    public void setInOut(String inOut) {
        this.inOut = inOut;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getIsInjured() {
        return isInjured;
    }

    public void setIsInjured(String isInjured) {
        this.isInjured = isInjured;
    }

    public String getIsIllness() {
        return isIllness;
    }

    public void setIsIllness(String isIllness) {
        this.isIllness = isIllness;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getActualDatetime() {
        return actualDatetime;
    }

    public void setActualDatetime(String actualDatetime) {
        this.actualDatetime = actualDatetime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
