package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds one page of order rows plus the total page count and the number of temporary orders, all
 * read by Gson.
 */
public class GetOrderPage {
    @Expose
    @SerializedName("orderData")
    private ArrayList<GetOrderData> orderData = new ArrayList<>();

    /**
     * These two counts are Integers with no default, so they are null when the key is missing and
     * must be checked before they are unboxed or compared.
     */
    @Expose
    @SerializedName("totNumOfPage")
    private Integer totNumOfPage;

    @Expose
    @SerializedName("totalTempOrder")
    private Integer totalTempOrder;

    public Integer getTotNumOfPage() {
        return totNumOfPage;
    }

    public void setTotNumOfPage(Integer totNumOfPage) {
        this.totNumOfPage = totNumOfPage;
    }

    public ArrayList<GetOrderData> getOrderData() {
        return orderData;
    }

    public void setOrderData(ArrayList<GetOrderData> orderData) {
        this.orderData = orderData;
    }

    public Integer getTotalTempOrder() {
        return totalTempOrder;
    }

    public void setTotalTempOrder(Integer totalTempOrder) {
        this.totalTempOrder = totalTempOrder;
    }
}
