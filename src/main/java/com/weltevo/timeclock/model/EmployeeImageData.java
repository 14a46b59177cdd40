package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The data object of the employee photo upload reply: the stored photo's URL. Absent reads as "".
 */
public class EmployeeImageData {
    @Expose
    @SerializedName("employeePic")
    private String employeePic = "";

    public String getEmployeePic() {
        return employeePic;
    }
}
