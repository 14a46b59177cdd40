package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents one material order row in a paged order list: material id, order number, description,
 * first-order and needed-by dates, PO number, vendor name, and two Integer flags for buyout and
 * temporary orders. The class has an implicit no-arg constructor, so Gson runs the field
 * initializers. Every String therefore starts as "" and both flags as 0, and a key missing from
 * the JSON keeps those defaults instead of null. An explicit JSON null still overwrites a default
 * with null.
 */
public class GetOrderData {

    @Expose
    @SerializedName("materialId")
    private String materialId = "";
    @Expose
    @SerializedName("orderNo")
    private String orderNo = "";
    @Expose
    @SerializedName("description")
    private String description = "";
    /**
     * Dates are kept as raw Strings in whatever format the server sends, with no parsing or
     * validation here.
     */
    @Expose
    @SerializedName("firstOrderDate")
    private String firstOrderDate = "";
    @Expose
    @SerializedName("neededBy")
    private String neededBy = "";
    @Expose
    @SerializedName("poNo")
    private String poNo = "";
    @Expose
    @SerializedName("vendorName")
    private String vendorName = "";

    /**
     * Stored as an Integer flag that defaults to 0, so callers can compare it without a null check
     * unless a setter or the JSON supplies null.
     */
    @Expose
    @SerializedName("isBuyout")
    private Integer isBuyout = 0;

    /**
     * Defaults to 0 like isBuyout. The page-level totalTempOrder count in GetOrderPage is reported
     * separately by the server, not summed from these flags.
     */
    @Expose
    @SerializedName("isTempOrder")
    private Integer isTempOrder = 0;

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFirstOrderDate() {
        return firstOrderDate;
    }

    public void setFirstOrderDate(String firstOrderDate) {
        this.firstOrderDate = firstOrderDate;
    }

    public String getNeededBy() {
        return neededBy;
    }

    public void setNeededBy(String neededBy) {
        this.neededBy = neededBy;
    }

    public String getPoNo() {
        return poNo;
    }

    public void setPoNo(String poNo) {
        this.poNo = poNo;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public Integer getIsBuyout() {
        return isBuyout;
    }

    public void setIsBuyout(Integer isBuyout) {
        this.isBuyout = isBuyout;
    }

    public Integer getIsTempOrder() {
        return isTempOrder;
    }

    public void setIsTempOrder(Integer isTempOrder) {
        this.isTempOrder = isTempOrder;
    }
}
