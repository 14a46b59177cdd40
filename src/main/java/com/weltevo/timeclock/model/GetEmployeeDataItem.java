package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One employee from the tool list reply (allEmployeeData), also a row of the local employee table.
 * Strings default to "" so the database binds never see null.
 */
public class GetEmployeeDataItem {
    /**
     * In the deleted list the id to remove comes under "id".
     */
    @Expose
    @SerializedName("id")
    private String deletedId = "";
    @Expose
    @SerializedName("employeeId")
    private String employeeId = "";
    @Expose
    @SerializedName("companyId")
    private String companyId = "";
    @Expose
    @SerializedName("employeeNumber")
    private String employeeNumber = "";
    @Expose
    @SerializedName("employeeName")
    private String employeeName = "";
    @Expose
    @SerializedName("employeeImage")
    private String employeeImage = "";
    /**
     * userId, jobId, date and isOffline are not in the reply; the app sets them before storing.
     */
    private String userId = "";
    private String jobId = "";
    private String date = "";
    private boolean isOffline = false;

    public String getDeletedId() {
        return deletedId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeImage() {
        return employeeImage;
    }

    public void setEmployeeImage(String employeeImage) {
        this.employeeImage = employeeImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}
