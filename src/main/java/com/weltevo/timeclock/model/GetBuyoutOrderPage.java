package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds one page of buyout orders and the total number of pages as read by Gson.
 */
public class GetBuyoutOrderPage {
    @Expose
    @SerializedName("orderData")
    private ArrayList<GetBuyoutOrderData> orderData = new ArrayList<>();

    /**
     * An Integer that is null when the key is missing, so check it before unboxing it to compare
     * pages.
     */
    @Expose
    @SerializedName("totNumOfPage")
    private Integer totNumOfPage;

    public Integer getTotNumOfPage() {
        return totNumOfPage;
    }

    public void setTotNumOfPage(Integer totNumOfPage) {
        this.totNumOfPage = totNumOfPage;
    }

    public ArrayList<GetBuyoutOrderData> getOrderData() {
        return orderData;
    }

    public void setOrderData(ArrayList<GetBuyoutOrderData> orderData) {
        this.orderData = orderData;
    }
}
