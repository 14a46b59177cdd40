/*
 * Gson fills the four string fields from keys with the same names, and no setters exist, so the
 * values change only through parsing.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One part that can be ordered. Also sent back inside the order JSON.
 */
public class GetOrderNewItemListData {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("pid")
    private String pid;
    /**
     * The unit arrives as plain text here, not as a GetOrderUOMListData object.
     */
    @Expose
    @SerializedName("unitOfMeasure")
    private String unitOfMeasure;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPid() {
        return pid;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }
}
