/*
 * Carries a single subsystem id that Gson reads from or writes to the JSON key "sub_system_id";
 * the id stays a String and is null when absent.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddSubSystemData {
    @Expose
    @SerializedName("sub_system_id")
    private String subSystemId;

    public String getSubSystemId() {
        return subSystemId;
    }

    public void setSubSystemId(String subSystemId) {
        this.subSystemId = subSystemId;
    }
}
