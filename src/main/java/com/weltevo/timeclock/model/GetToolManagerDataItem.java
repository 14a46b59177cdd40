/*
 * Represents one row of the tool manager list: a tool's id, EQ number, code and description, along
 * with employee and job fields, all read from JSON by Gson. The strings default to "", so an
 * absent key never yields null, but a JSON null still does. Two extra fields at the end hold a
 * selected flag and a position that only the setters change.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetToolManagerDataItem {

    @SerializedName("toolId")
    @Expose
    private String toolId = "";

    @SerializedName("toolEQNumber")
    @Expose
    private String toolEQNumber = "";

    @SerializedName("toolCode")
    @Expose
    private String toolCode = "";

    @SerializedName("toolDescription")
    @Expose
    private String toolDescription = "";

    /**
     * Kept as a string defaulting to "0" rather than a boolean, so a JSON true or a number is
     * stored as its text.
     */
    @SerializedName("isEmployee")
    @Expose
    private String isEmployee = "0";

    /**
     * Every row has both employee and job fields. Nothing here requires that only one set is
     * filled, or that it agrees with isEmployee.
     */
    @SerializedName("employeeId")
    @Expose
    private String employeeId = "";

    @SerializedName("employeeNumber")
    @Expose
    private String employeeNumber = "";

    @SerializedName("employeeName")
    @Expose
    private String employeeName = "";

    @SerializedName("jobId")
    @Expose
    private String jobId = "";

    @SerializedName("jobNumber")
    @Expose
    private String jobNumber = "";

    @SerializedName("jobName")
    @Expose
    private String jobName = "";

    /**
     * This is a primitive boolean, so a missing or null key leaves false.
     */
    @SerializedName("invStatus")
    @Expose
    private boolean invStatus = false;

    private boolean isSelected = false;

    /**
     * A boxed Integer that starts at 0. setPosition accepts null, and after that, unboxing the
     * getter's result throws NullPointerException.
     */
    private Integer position = 0;

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public String getToolEQNumber() {
        return toolEQNumber;
    }

    public void setToolEQNumber(String toolEQNumber) {
        this.toolEQNumber = toolEQNumber;
    }

    public String getToolCode() {
        return toolCode;
    }

    public void setToolCode(String toolCode) {
        this.toolCode = toolCode;
    }

    public String getToolDescription() {
        return toolDescription;
    }

    public void setToolDescription(String toolDescription) {
        this.toolDescription = toolDescription;
    }

    public String getIsEmployee() {
        return isEmployee;
    }

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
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

    public boolean isInvStatus() {
        return invStatus;
    }

    public void setInvStatus(boolean invStatus) {
        this.invStatus = invStatus;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
