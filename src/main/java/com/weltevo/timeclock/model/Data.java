package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * The scheduler and ping intervals come as Strings. They must be parsed, for example "15" into
     * 15, before use as numbers, and a null or non-numeric value makes Integer.parseInt throw.
     */
    @Expose
    @SerializedName("scheduler_minute")
    private String schedulerMinute;
    @Expose
    @SerializedName("ping_minute")
    private String pingMinute;
    @Expose
    @SerializedName("is_shift")
    private String isShift;
    @Expose
    @SerializedName("is_project_selector_on")
    private String isProjectSelectorOn;
    /**
     * Unlike the other fields, this key is camelCase, so the JSON must use "companyId" exactly for
     * the value to map.
     */
    @Expose
    @SerializedName("companyId")
    private String companyId;
    @Expose
    @SerializedName("is_break_infra")
    private String isBreakInfra;

    /**
     * Gson matches the key string "deprtment_type" as written, so that exact spelling must stay in
     * the annotation for this field to fill.
     */
    @Expose
    @SerializedName("deprtment_type")
    private String departmentType;
    /**
     * The flags from here on are opaque Strings, and this class does not say which values grant or
     * deny access.
     */
    @Expose
    @SerializedName("edit_perm")
    private String editPerm;
    @Expose
    @SerializedName("view_perm")
    private String viewPerm;
    @Expose
    @SerializedName("view_tool_perm")
    private String viewToolPerm;
    @Expose
    @SerializedName("is_dashboard_app_perm")
    private String isDashboardAppPerm;
    @Expose
    @SerializedName("is_material_app_perm")
    private String isMaterialAppPerm;
    /**
     * The Java name differs from the JSON key "is_producation_app_perm"; only the annotation's
     * string decides the mapping.
     */
    @Expose
    @SerializedName("is_producation_app_perm")
    private String isProductionAppPerm;
    @Expose
    @SerializedName("is_time_app_perm")
    private String isTimeAppPerm;
    @Expose
    @SerializedName("is_tool_app_perm")
    private String isToolAppPerm;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getIsBreakInfra() {
        return isBreakInfra;
    }

    public void setIsBreakInfra(String isBreakInfra) {
        this.isBreakInfra = isBreakInfra;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchedulerMinute() {
        return schedulerMinute;
    }

    public void setSchedulerMinute(String schedulerMinute) {
        this.schedulerMinute = schedulerMinute;
    }

    public String getPingMinute() {
        return pingMinute;
    }

    public void setPingMinute(String pingMinute) {
        this.pingMinute = pingMinute;
    }

    public String getIsShift() {
        return isShift;
    }

    public void setIsShift(String isShift) {
        this.isShift = isShift;
    }

    public String getIsProjectSelectorOn() {
        return isProjectSelectorOn;
    }

    public void setIsProjectSelectorOn(String isProjectSelectorOn) {
        this.isProjectSelectorOn = isProjectSelectorOn;
    }

    public void setDepartmentType(String departmentType) {
        this.departmentType = departmentType;
    }

    public String getDepartmentType() {
        return departmentType;
    }

    public String getEditPerm() {
        return editPerm;
    }

    public void setEditPerm(String editPerm) {
        this.editPerm = editPerm;
    }

    public String getViewPerm() {
        return viewPerm;
    }

    public void setViewPerm(String viewPerm) {
        this.viewPerm = viewPerm;
    }

    public String getViewToolPerm() {
        return viewToolPerm;
    }

    public void setViewToolPerm(String viewToolPerm) {
        this.viewToolPerm = viewToolPerm;
    }

    public String getIsDashboardAppPerm() {
        return isDashboardAppPerm;
    }

    public void setIsDashboardAppPerm(String isDashboardAppPerm) {
        this.isDashboardAppPerm = isDashboardAppPerm;
    }

    public String getIsMaterialAppPerm() {
        return isMaterialAppPerm;
    }

    public void setIsMaterialAppPerm(String isMaterialAppPerm) {
        this.isMaterialAppPerm = isMaterialAppPerm;
    }

    public String getIsProductionAppPerm() {
        return isProductionAppPerm;
    }

    public void setIsProductionAppPerm(String isProductionAppPerm) {
        this.isProductionAppPerm = isProductionAppPerm;
    }

    public String getIsTimeAppPerm() {
        return isTimeAppPerm;
    }

    public void setIsTimeAppPerm(String isTimeAppPerm) {
        this.isTimeAppPerm = isTimeAppPerm;
    }

    public String getIsToolAppPerm() {
        return isToolAppPerm;
    }

    public void setIsToolAppPerm(String isToolAppPerm) {
        this.isToolAppPerm = isToolAppPerm;
    }
}
