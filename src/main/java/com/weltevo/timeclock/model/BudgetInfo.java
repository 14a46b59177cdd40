/*
 * Gson reply to a budget list request: status and a BudgetDataPage under "data", with no message
 * field.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BudgetInfo {
    @Expose
    @SerializedName("status")
    private int status;
    /**
     * Null if "data" is absent.
     */
    @Expose
    @SerializedName("data")
    private BudgetDataPage data;

    public int getStatus() {
        return status;
    }

    public BudgetDataPage getData() {
        return data;
    }
}
