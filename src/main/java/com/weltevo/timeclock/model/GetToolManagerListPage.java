/*
 * Holds one page of tool manager results: an Integer page count that is null when absent, and the
 * GetToolManagerDataItem rows from the toolData key. The rows default to an empty list when that
 * key is missing, and getToolData returns the live list.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetToolManagerListPage {
    @SerializedName("totNumOfPage")
    @Expose
    private Integer totNumOfPage;

    @SerializedName("toolData")
    @Expose
    private ArrayList<GetToolManagerDataItem> toolData = new ArrayList<>();

    public Integer getTotNumOfPage() {
        return totNumOfPage;
    }

    public void setTotNumOfPage(Integer totNumOfPage) {
        this.totNumOfPage = totNumOfPage;
    }

    public ArrayList<GetToolManagerDataItem> getToolData() {
        return toolData;
    }

    public void setToolData(ArrayList<GetToolManagerDataItem> toolData) {
        this.toolData = toolData;
    }
}
