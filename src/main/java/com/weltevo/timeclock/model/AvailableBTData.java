/*
 * Wraps one Integer that Gson maps from the JSON key "employee_data"; it is null when that key is
 * absent.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableBTData {
    @Expose
    @SerializedName("employee_data")
    private Integer employeeData;

    /**
     * Returns an Integer that may be null, so unboxing it to int without a check can throw.
     */
    public Integer getEmployeeData() {
        return employeeData;
    }

    public void setEmployeeData(Integer employeeData) {
        this.employeeData = employeeData;
    }
}
