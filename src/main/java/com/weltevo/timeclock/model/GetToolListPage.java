/*
 * Models one page of a tool list response: a page count, the all-tools payload split into
 * added/updated and deleted, the user and job tool lists, and the employee data. Every collection
 * and nested object is created up front, so a missing key leaves an empty container instead of
 * null; only totNumOfPage has no default. The getters return the live objects, so a caller that
 * modifies them changes this page.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetToolListPage {
    /**
     * An Integer rather than an int, so a missing or null key gives null, and unboxing it without
     * a check throws NullPointerException.
     */
    @SerializedName("totNumOfPage")
    @Expose
    private Integer totNumOfPage;

    @SerializedName("allToolData")
    @Expose
    private GetToolAllToolData allToolData = new GetToolAllToolData();

    @SerializedName("userToolData")
    @Expose
    private ArrayList<GetToolAllToolDataItem> userToolData = new ArrayList<>();

    @SerializedName("allEmployeeData")
    @Expose
    private GetEmployeeAllData allEmployeeData = new GetEmployeeAllData();

    @SerializedName("jobToolData")
    @Expose
    private ArrayList<GetToolAllToolDataItem> jobToolData = new ArrayList<>();

    public Integer getTotNumOfPage() {
        return totNumOfPage;
    }

    public void setTotNumOfPage(Integer totNumOfPage) {
        this.totNumOfPage = totNumOfPage;
    }

    public GetToolAllToolData getAllToolData() {
        return allToolData;
    }

    public void setAllToolData(GetToolAllToolData allToolData) {
        this.allToolData = allToolData;
    }

    public ArrayList<GetToolAllToolDataItem> getUserToolData() {
        return userToolData;
    }

    public void setUserToolData(ArrayList<GetToolAllToolDataItem> userToolData) {
        this.userToolData = userToolData;
    }

    public ArrayList<GetToolAllToolDataItem> getJobToolData() {
        return jobToolData;
    }

    public void setJobToolData(ArrayList<GetToolAllToolDataItem> jobToolData) {
        this.jobToolData = jobToolData;
    }

    public GetEmployeeAllData getAllEmployeeData() {
        return allEmployeeData;
    }

    public void setAllEmployeeData(GetEmployeeAllData allEmployeeData) {
        this.allEmployeeData = allEmployeeData;
    }
}
