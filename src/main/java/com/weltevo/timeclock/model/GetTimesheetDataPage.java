/*
 * Wraps one timesheet response: a flag string plus the GetTimesheetDataItem rows that Gson fills
 * from the timesheet_data array.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetTimesheetDataPage {

    /**
     * This field has no initializer, so it stays null when the key is absent, unlike the list
     * below, which defaults to empty.
     */
    @SerializedName("is_break_infra")
    @Expose
    private String isBreakInfra;
    @SerializedName("timesheet_data")
    @Expose
    private ArrayList<GetTimesheetDataItem> timesheetData = new ArrayList<>();

    public String getIsBreakInfra() {
        return isBreakInfra;
    }

    public void setIsBreakInfra(String isBreakInfra) {
        this.isBreakInfra = isBreakInfra;
    }

    public ArrayList<GetTimesheetDataItem> getTimesheetData() {
        return timesheetData;
    }

    public void setTimesheetData(ArrayList<GetTimesheetDataItem> timesheetData) {
        this.timesheetData = timesheetData;
    }
}
