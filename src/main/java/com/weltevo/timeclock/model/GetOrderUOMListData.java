package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One unit of measure. The label is what an order sends as uom_id.
 */
public class GetOrderUOMListData {
    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("unitOfMeasure")
    private String unitOfMeasure;

    public String getLabel() {
        return label;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }
}
