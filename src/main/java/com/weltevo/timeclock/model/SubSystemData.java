/*
 * Model of one sub-system, with Gson mapping sub_system_id and sub_system_name onto two read-only
 * strings.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubSystemData {
    @Expose
    @SerializedName("sub_system_id")
    private String subSystemId;
    @Expose
    @SerializedName("sub_system_name")
    private String subSystemName;

    /**
     * Lets code build an entry directly, for example to add a choice that is not in the reply,
     * with both values fixed once set.
     */
    public SubSystemData(String subSystemId, String subSystemName) {
        this.subSystemId = subSystemId;
        this.subSystemName = subSystemName;
    }

    public String getSubSystemId() {
        return subSystemId;
    }

    public String getSubSystemName() {
        return subSystemName;
    }
}
