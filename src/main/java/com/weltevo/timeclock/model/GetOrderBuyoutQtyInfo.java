/*
 * Gson model of a reply that holds an int status and a list of GetOrderBuyoutQtyData read from the
 * data key.
 */
package com.weltevo.timeclock.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetOrderBuyoutQtyInfo {
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("data")
    private ArrayList<GetOrderBuyoutQtyData> data = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public ArrayList<GetOrderBuyoutQtyData> getData() {
        return data;
    }
}
