package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One buyout order. Strings default to empty, so a missing key shows a blank. Passed between
 * screens as Gson JSON.
 */
public class GetBuyoutOrderData {
    @Expose
    @SerializedName("materialId")
    private String materialId = "";
    @Expose
    @SerializedName("orderNo")
    private String orderNo = "";
    @Expose
    @SerializedName("description")
    private String description = "";
    @Expose
    @SerializedName("area")
    private String area = "";
    @Expose
    @SerializedName("poNo")
    private String poNo = "";

    public String getMaterialId() {
        return materialId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDescription() {
        return description;
    }

    public String getArea() {
        return area;
    }

    public String getPoNo() {
        return poNo;
    }
}
