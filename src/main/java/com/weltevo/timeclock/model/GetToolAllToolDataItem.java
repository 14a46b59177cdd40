/*
 * Describes one tool record from a tool list response, plus extra fields the JSON mapping does not
 * name. Fields with @SerializedName and @Expose are bound by Gson to the keys shown. The other
 * fields carry no annotation: with excludeFieldsWithoutExposeAnnotation Gson skips them, and
 * otherwise it maps them under their own field names. Every field has a default, so a new instance
 * holds no null until a setter or a JSON null puts one there. GetToolAllToolData and
 * GetToolListPage use this same type for their added, deleted, user and job tool lists.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetToolAllToolDataItem {

    /**
     * The JSON key "id" lands in deletedId whichever list this item comes from, so the field is
     * filled for added or assigned tools too, not only for deleted ones.
     */
    @SerializedName("id")
    @Expose
    private String deletedId = "";

    @SerializedName("companyId")
    @Expose
    private String companyId = "";

    @SerializedName("toolId")
    @Expose
    private String toolId = "";

    @SerializedName("toolCode")
    @Expose
    private String toolCode = "";

    @SerializedName("toolDescription")
    @Expose
    private String toolDescription = "";

    @SerializedName("toolCondition")
    @Expose
    private String toolCondition = "";

    @SerializedName("toolConditionStatus")
    @Expose
    private String toolConditionStatus = "";

    /**
     * toolImage holds a single string and toolImageArr a list. Gson fills each from its own key,
     * and nothing here keeps the two in step.
     */
    @SerializedName("toolImage")
    @Expose
    private String toolImage = "";

    @SerializedName("toolImageArr")
    @Expose
    private ArrayList<String> toolImageArr = new ArrayList<>();

    @SerializedName("userId")
    @Expose
    private String userId = "";

    @SerializedName("userName")
    @Expose
    private String userName = "";

    @SerializedName("employeeId")
    @Expose
    private String employeeId = "";

    @SerializedName("employeeNumber")
    @Expose
    private String employeeNumber = "";

    @SerializedName("employeeName")
    @Expose
    private String employeeName = "";

    /**
     * This is a primitive boolean, so Gson leaves the default false when the key is missing or its
     * value is JSON null.
     */
    @SerializedName("isAssigned")
    @Expose
    private boolean isAssigned = false;

    /**
     * Defaults to the text "no" rather than "", so an object built without this key reads as "no".
     * A JSON null still replaces it with null.
     */
    @SerializedName("reScanRequired")
    @Expose
    private String reScanRequired = "no";

    @SerializedName("createdOn")
    @Expose
    private String createdOn = "";

    /**
     * isReturned and isOffline start false and change in this class only through setReturned and
     * setOffline.
     */
    private boolean isReturned = false;

    private boolean isOffline = false;

    /**
     * lastSyncDate and jobId use "" as their unset value, and the setters accept any text without
     * checking a format.
     */
    private String lastSyncDate = "";

    private String jobId = "";

    /**
     * These descriptive fields share the "" default and the unchecked setters. cost and
     * purchaseDate stay text, and no number or date parsing is done here.
     */
    private String scanType = "";
    private String description = "";
    private String srNo = "";
    private String cost = "";
    private String eqNumber = "";
    private String purchaseOrder = "";
    private String purchaseDate = "";
    private String categoryId = "";

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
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

    public String getToolCondition() {
        return toolCondition;
    }

    public void setToolCondition(String toolCondition) {
        this.toolCondition = toolCondition;
    }

    public String getToolConditionStatus() {
        return toolConditionStatus;
    }

    public void setToolConditionStatus(String toolConditionStatus) {
        this.toolConditionStatus = toolConditionStatus;
    }

    public String getToolImage() {
        return toolImage;
    }

    public void setToolImage(String toolImage) {
        this.toolImage = toolImage;
    }

    public ArrayList<String> getToolImageArr() {
        return toolImageArr;
    }

    public void setToolImageArr(ArrayList<String> toolImageArr) {
        this.toolImageArr = toolImageArr;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * The accessors follow JavaBean boolean naming (isAssigned/setAssigned). Gson binds the field
     * directly and ignores accessors, so renaming these methods does not change the JSON mapping.
     */
    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAssigned(boolean assigned) {
        isAssigned = assigned;
    }

    public String getReScanRequired() {
        return reScanRequired;
    }

    public void setReScanRequired(String reScanRequired) {
        this.reScanRequired = reScanRequired;
    }

    public boolean isReturned() {
        return isReturned;
    }

    public void setReturned(boolean returned) {
        isReturned = returned;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeletedId() {
        return deletedId;
    }

    public void setDeletedId(String deletedId) {
        this.deletedId = deletedId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getEqNumber() {
        return eqNumber;
    }

    public void setEqNumber(String eqNumber) {
        this.eqNumber = eqNumber;
    }

    public String getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(String purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
